/*
 * Holds an entry's title, description, image URL and timestamp. Setters store values unchanged and
 * getters return them; nothing is parsed, loaded or checked, and unset strings read as null.
 */
package app.model;

public class RecordItem {
    private String title;
    private long timestamp;
    private String imageUrl;
    private String description;

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
