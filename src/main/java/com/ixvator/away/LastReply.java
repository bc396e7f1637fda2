package com.ixvator.away;

/**
 * The sender of a message that got an auto reply, and when that reply was sent.
 */
public class LastReply {
    private String messageFrom;
    private long time;

    public LastReply(String messageFrom, long time) {
        this.messageFrom = messageFrom;
        this.time = time;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public long getTime() {
        return time;
    }
}
