/*
 * Plays one stream in the layout's PlayerView. onCreate parses the movie or episode sent in the
 * intent as JSON, takes its stream URL and hands it to a new ExoPlayer, which prepares and starts
 * at once. onDestroy releases that same player.
 */
package com.quabevel.star.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.quabevel.star.R;
import com.quabevel.star.objects.Episode;
import com.quabevel.star.objects.Movie;

/**
 * Plays a movie (extra "ismovie" true, "movie" as JSON) or an episode ("episode" as JSON).
 */
public class StreamingPlayerActivity extends AppCompatActivity {

    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Gson gson = new Gson();
        // The "ismovie" flag decides which extra is parsed: when it is absent or false the
        // "episode" extra is read, so a caller must send the JSON that matches the flag.
        String url = getIntent().getBooleanExtra("ismovie", false)
                ? gson.fromJson(getIntent().getStringExtra("movie"), Movie.class).getStream_url()
                : gson.fromJson(getIntent().getStringExtra("episode"), Episode.class).getStream_url();

        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        // prepare must come after setMediaItem so that the player has something to load, and play
        // then starts as soon as it is buffered.
        player.prepare();
        player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
