package app.model;

/**
 * One game variation offered in a variations table: id (picks drawable img_id_<id>), name and the
 * selected flag kept by VariationsAdapter.
 */
public class Variation {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
