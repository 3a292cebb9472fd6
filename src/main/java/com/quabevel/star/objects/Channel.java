package com.quabevel.star.objects;

/**
 * A live channel as the server sends it inside a package's pkg_channels; stream_epg is the URL of
 * its guide.
 */
public class Channel {
    private String stream_id;
    private String stream_name;
    private String stream_url;
    private String stream_icon;
    private String stream_epg;

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_name() {
        return stream_name;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_epg() {
        return stream_epg;
    }
}
