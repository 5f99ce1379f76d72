/*
 * Stores wallet fields with no arithmetic: setters overwrite and getters return, so a balance
 * change means setting the new value, not adding to it. Nothing ties balance or bonus to
 * currencyCode or rejects negative amounts.
 */
package app.model;

/**
 * Balance and bonus are separate whole-number amounts, kept alongside a currency code and a
 * last-update time.
 */
public class WalletInfo {
    private String currencyCode;
    private long balance;
    private long bonus;
    /**
     * Kept as the caller's long, with no unit or clock source applied here; zero until set.
     */
    private long lastUpdated;
    private int level;

    public long getBalance() {
        return balance;
    }

    public long getBonus() {
        return bonus;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBonus(long bonus) {
        this.bonus = bonus;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
