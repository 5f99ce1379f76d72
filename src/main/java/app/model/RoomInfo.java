/*
 * Describes a room by id, name, type, description, creation time, player list and capacity, plus
 * five independent flags: open, locked, full, VIP and muted. Each setter stores its argument as is
 * and each getter returns it. No flag is derived from another, so full is not computed from
 * players and maxPlayers; callers must keep them consistent.
 */
package app.model;

import org.json.JSONArray;

public class RoomInfo {

    private String roomId;
    private String description;

    /**
     * Reads roomType before its declaration below; the field is still in scope because it is a
     * class member.
     */
    public String getRoomType() {
        return roomType;
    }

    private String roomType;
    private String roomName;
    private long createdAt;
    /**
     * The JSONArray reference is kept as passed, so later changes the caller makes to that array
     * show through getPlayers.
     */
    private JSONArray players;
    /**
     * Zero until set, and never checked against the length of players.
     */
    private int maxPlayers;
    private boolean open;
    private boolean locked;
    private boolean full;
    private boolean vip;
    private boolean muted;

    public JSONArray getPlayers() {
        return players;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPlayers(JSONArray players) {
        this.players = players;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setVip(boolean isVip) {
        this.vip = isVip;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMuted(boolean isMuted) {
        this.muted = isMuted;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The parameter is named tableName, but the value is stored in roomName.
     */
    public void setRoomName(String tableName) {
        this.roomName = tableName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
