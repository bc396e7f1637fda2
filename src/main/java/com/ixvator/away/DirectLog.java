/*
 * Holds one direct-message entry: the number, its send time in epoch milliseconds, and a display
 * string for how long ago it was sent.
 */
package com.ixvator.away;

public class DirectLog {
    String number;
    long timestamp;
    /**
     * Placeholder until getDirectLogs replaces it with a computed span.
     */
    String relativeTime = "1 sec. ago";

    public DirectLog(String number, long timestamp) {
        this.number = number;
        this.timestamp = timestamp;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public String getNumber() {
        return number;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
