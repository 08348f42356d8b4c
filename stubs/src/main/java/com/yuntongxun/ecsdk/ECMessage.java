/* Stand-in for the Yuntongxun IM SDK's ECMessage: one instant message (type, sender, recipient, body, time, local row id), kept as given. */
package com.yuntongxun.ecsdk;

public class ECMessage {

    public enum Type {
        TXT
    }

    private final Type type;
    private String from;
    private String to;
    private long msgTime;
    private ECMessageBody body;
    private long id;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
