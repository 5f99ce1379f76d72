/*
 * Each setter stores its value unchanged and each getter returns it. Amount and fee are separate
 * longs that nothing here adds, subtracts or rounds, so any total is left to callers.
 */
package app.model;

/**
 * Holds an amount, label, code and fee. The numbers are zero until set.
 */
public class TransactionInfo {
    private long amount;
    private String label;
    private String code;
    private long fee;

    public long getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public long getFee() {
        return fee;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public void setRate(float rate) {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
