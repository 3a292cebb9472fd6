package com.quabevel.star.objects;

/**
 * One episode of a series: season_num groups it by season, stream_url is what the player plays.
 */
public class Episode {
    private String title;
    private String season_num;
    private String episode_num;
    private String stream_url;

    public String getTitle() {
        return title;
    }

    public String getSeason_num() {
        return season_num;
    }

    public String getEpisode_num() {
        return episode_num;
    }

    public String getStream_url() {
        return stream_url;
    }
}
