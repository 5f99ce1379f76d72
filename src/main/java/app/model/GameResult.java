/*
 * Stores a table name, round id, timestamp and free-form note beside the win flag. Each setter
 * writes its field directly and each getter returns it, so the strings stay null and the timestamp
 * zero until set.
 */
package app.model;

/**
 * Result of one round at a table. won is false until setWon is called.
 */
public class GameResult {

    private String tableName;
    private String roundId;
    private boolean won;
    private long timestamp;
    private String note;

    public long getTimestamp() {
        return timestamp;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isWon() {
        return won;
    }

    public void setWon(boolean won) {
        this.won = won;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
