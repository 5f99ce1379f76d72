/*
 * One game variation a player can choose, built by PlayingScreen from AppHelper's variation list.
 * Its id and name are what is sent when a variation is set.
 */
package app.model;

/**
 * One game variation offered in a variations table: id (picks drawable img_id_<id>) and name.
 * VariationsAdapter marks the selected one, which nothing reads back.
 */
public class Variation {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
    }
}
