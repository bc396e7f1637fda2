/*
 * One status media file: its path, a millisecond timestamp that is compared with
 * System.currentTimeMillis for the age display, a write-only label and an int type. Other code
 * treats type 0 as an image and type 1 as a video.
 */
package com.ixvator.away;

public class StatusItem {

    public static String IMAGE_EXTENSION = ".jpg";
    public static String VIDEO_EXTENSION = ".mp4";
    private String label;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private int type;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
