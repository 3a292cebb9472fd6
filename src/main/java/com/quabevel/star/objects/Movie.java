package com.quabevel.star.objects;

/**
 * A movie of the catalogue: catid is its category, stream_icon its poster, stream_url what the
 * player plays.
 */
public class Movie {
    private String id;
    private String title;
    private String catid;
    private String stream_icon;
    private String stream_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCatid() {
        return catid;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_url() {
        return stream_url;
    }
}
