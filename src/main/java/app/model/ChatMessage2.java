/*
 * One chat line at a table, filled by PlayingScreen through the setters and kept in ChatScreen's
 * shared message list, which the chat adapter reads.
 */
package app.model;

/**
 * One table chat line: sender id and name, text, own flag and sender picture.
 */
public class ChatMessage2 {
    private String senderId;
    private String senderName;
    private String message;
    private String imageUrl;
    /**
     * PlayingScreen sets this to false, since it adds only lines whose sender differs from the
     * player.
     */
    private boolean ownMessage;

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOwnMessage(boolean ownMessage) {
        this.ownMessage = ownMessage;
    }
}
