package app.model;

/**
 * Each getter returns the field written by its same-named setter, even though the private field
 * names differ.
 */
public class PlayerStats {
    private String level;
    private int name;
    private String avatar;
    private String note;


    public String getAvatar() {
        return level;
    }

    public int getLevel() {
        return name;
    }

    public String getName() {
        return avatar;
    }

    public void setAvatar(String level) {
        this.level = level;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLevel(int name) {
        this.name = name;
    }

    public void setName(String lvl) {
        this.avatar = lvl;
    }
}
