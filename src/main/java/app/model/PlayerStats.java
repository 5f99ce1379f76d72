/*
 * Holds a player's avatar, level, name and note with no checks and no derived values. The level
 * starts at zero and the strings at null until their setters run.
 */
package app.model;

/**
 * Each getter returns the field written by its same-named setter.
 */
public class PlayerStats {
    private String avatar;
    /**
     * Any int is accepted here, negatives included; no range is enforced.
     */
    private int level;
    private String name;
    private String note;


    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }
}
