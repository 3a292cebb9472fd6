/*
 * Holds one series' catalogue fields as strings with getters only. SeriesActivity fills it from
 * the server's list and sends it on as JSON.
 */
package com.quabevel.star.objects;

/**
 * A series; rating is out of 10, or "N/A".
 */
public class Serie {
    private String id;
    private String title;
    private String genre;
    private String cast;
    /**
     * A string so that "N/A" fits; parse it only after checking.
     */
    private String rating;
    private String releaseDate;
    private String plot;
    private String icon;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getCast() {
        return cast;
    }

    public String getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getPlot() {
        return plot;
    }

    public String getIcon() {
        return icon;
    }
}
