package com.quabevel.star.objects;

/**
 * One guide entry of a channel; title and description come Base64-encoded.
 */
public class EPG {
    private String channel_id;
    private String title;
    private String start;
    private String end;
    private String description;

    public String getChannel_id() {
        return channel_id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getDescription() {
        return description;
    }
}
