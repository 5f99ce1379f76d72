package app.model;

/**
 * Bet amount with its stake, round and table ids. The numbers are zero and the ids are null until
 * set.
 */
public class BetInfo {

    private long bet;
    private String roundId;
    private String tableId;
    private long stake;

    public long getBet() {
        return bet;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getTableId() {
        return tableId;
    }

    public long getStake() {
        return stake;
    }

    public void setBet(long bet) {
        this.bet = bet;
    }

    public void setStake(long stake) {
        this.stake = stake;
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
