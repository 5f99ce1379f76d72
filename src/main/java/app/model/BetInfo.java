package app.model;

/**
 * Bet amount with its round and table ids. The bet is zero and the ids are null until set.
 */
public class BetInfo {

    private long bet;
    private String roundId;
    private String tableId;

    public long getBet() {
        return bet;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setBet(long bet) {
        this.bet = bet;
    }

    public void setStake(long stake) {
    }

    public void setMultiplier(float multiplier) {
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public void setTableId(String playerId) {
        this.tableId = playerId;
    }
}
