package app.model;

/**
 * Holds an amount, label and code. Only these three values are kept, and the amount is zero until
 * set.
 */
public class TransactionInfo {
    private long amount;
    private String label;
    private String code;

    public long getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setFee(long fee) {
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
