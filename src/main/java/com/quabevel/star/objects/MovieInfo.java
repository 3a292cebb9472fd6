/*
 * Holds the details of one movie, with every value kept as a string and exposed only through
 * getters; field names must match the incoming JSON keys for them to be filled.
 */
package com.quabevel.star.objects;

/**
 * The details of one movie; rate is out of 10, or "N/A".
 */
public class MovieInfo {
    private String stream_display_name;
    private String genre;
    private String cast;
    /**
     * Kept as text because it may be "N/A", so callers must check it before parsing a number.
     */
    private String rate;
    private String duration;
    private String plot;
    private String movie_image;
    private String stream_icon;

    public String getStream_display_name() {
        return stream_display_name;
    }

    public String getGenre() {
        return genre;
    }

    public String getCast() {
        return cast;
    }

    public String getRate() {
        return rate;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlot() {
        return plot;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public String getStream_icon() {
        return stream_icon;
    }
}
