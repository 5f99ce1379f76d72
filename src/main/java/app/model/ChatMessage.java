/*
 * Plain holder for a chat line: each setter stores the sender, text or timestamp unchanged, and
 * each getter returns it. The timestamp is zero until set.
 */
package app.model;

public class ChatMessage {
    private String sender;
    private String text;
    private long timestamp;

    public String getSender(){
        return this.sender;
    }
    public long getTimestamp(){
        return this.timestamp;
    }
    public String getText(){
        return this.text;
    }

    public void setSender(String sender){
        this.sender = sender;
    }
    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }
    public void setText(String text){
        this.text = text;
    }
}
