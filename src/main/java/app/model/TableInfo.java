/*
 * Describes a game table by ids, codes, name, status, image URLs, privacy and lock flags and an
 * expiry time. Setters and getters pass values through unchanged. Identity for equals and hashCode
 * comes from tableCode alone: two instances with the same non-empty code are equal even if every
 * other field differs. This matters whenever tables are kept in sets or used as map keys.
 */
package app.model;

public class TableInfo {
    private String tableId;
    private String tableCode;
    private String tableName;
    private String status;
    private String bannerUrl;
    private String iconUrl;
    private String joinCode;
    private boolean privateTable;
    private boolean locked;
    /**
     * Zero until set; nothing here compares it with the clock.
     */
    private long expiryTime;

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getTableName() {
        return tableName;
    }

    public String getJoinCode() {
        return joinCode;
    }

    public String getTableId() {
        return tableId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns false whenever this table's code is null or empty, whatever the other object is.
     * Otherwise it compares codes exactly, so "T1" matches "T1" but not "t1".
     */
    @Override
    public boolean equals(Object tableInfo) {
        return tableInfo != null &&
                tableInfo instanceof TableInfo &&
                getTableCode() != null &&
                !getTableCode().equals("") &&
                getTableCode().equals(((TableInfo) tableInfo).getTableCode());
    }

    /**
     * Hashes tableCode alone (null gives 0), so tables that equals treats as equal always share a
     * hash code.
     */
    @Override
    public int hashCode() {
        return tableCode == null ? 0 : tableCode.hashCode();
    }

    public String getStatus() {
        return status;
    }

    public String getTableCode() {
        return tableCode;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isPrivate() {
        return privateTable;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPrivate(boolean isPrivate) {
        this.privateTable = isPrivate;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
