/*
 * Robolectric tests of the series list and series details screens against the IPTV server that
 * Server.signIn starts before each test. The details helper walks from the menu to the list, waits
 * for its two series, checks the first row, and opens the chosen series once its name is shown.
 * Tests then read the details screen's text, stars (through MoviesTest.stars), info dialog,
 * episode grid and season spinner, and play an episode through Server.assertPlays. Server.answer
 * swaps in fixed answers to cover an odd rating and a failed episode request.
 */
package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quabevel.star.Activities.SerieDetailsActivity;
import com.quabevel.star.adapter.EpisodeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    /**
     * Replaced before every test; seen records which requests reached the server.
     */
    IptvServer server;

    @Before
    public void signIn() throws Exception {
        server = Server.signIn();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the menu's Series entry, the details of the series at that position. */
    static SerieDetailsActivity details(int position) throws Exception {
        SeriesActivity list = Server.fromMenu(R.id.series);
        RecyclerView grid = list.findViewById(R.id.recycler);
        // The list is ready once its adapter holds the two series the server offers.
        Server.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        LiveTvTest.settle(list);
        // The first row is checked whichever position is then opened.
        assertEquals("Harbour Tales", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("2019-04-02", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date)).getText().toString());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        SerieDetailsActivity details = Server.follow(list);
        // A non-empty name means the series answer has been applied.
        Server.waitUntil(() -> text(details, R.id.name).length() > 0);
        LiveTvTest.settle(details);
        return details;
    }

    static List<String> episodes(SerieDetailsActivity details) {
        // Titles come from the episode adapter, so a season filter shows up as a change in this
        // list.
        EpisodeAdapter adapter = (EpisodeAdapter) ((RecyclerView) details.findViewById(R.id.episodes)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    @Test
    public void seriesListOpensDetailsWithSeasonsAndPlaysAnEpisode() throws Exception {
        SerieDetailsActivity details = details(0);
        // Opening details must request both the series list and that series' info.
        assertTrue(server.seen.contains("series_list") && server.seen.contains("series_info"));
        assertEquals("Drama", text(details, R.id.category));
        assertEquals("2019-04-02", text(details, R.id.datetime));
        // Same star pattern as for a 7/10 movie, matching the "7/10" in the info dialog.
        assertEquals("GGGHW", MoviesTest.stars(details));
        // Before any season is picked, episodes from every season are listed.
        assertEquals(List.of("Arrival", "Storm", "Return", "Lighthouse"), episodes(details));

        details.findViewById(R.id.info).performClick();
        String info = ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message)).getText().toString();
        assertTrue(info.contains("Gil Moss") && info.contains("7/10") && info.contains("Life in a port town."));
        details.findViewById(R.id.trailler).performClick();
        assertEquals(details.getString(R.string.no_trailer_available), ShadowToast.getTextOfLatestToast());

        ((RecyclerView) details.findViewById(R.id.episodes)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Server.assertPlays(details, server, "/stream/s1-1-2.mp4");

        details.findViewById(R.id.exit).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void detailsCopeWithAnOddRatingAndAFailedEpisodeList() throws Exception {
        // Every call now gets this one-item body, so the list shows one series and the details
        // read the same odd item, whose empty rating must give five white stars.
        Server.answer(200, "[{\"id\":\"9\",\"title\":\"Odd\",\"rating\":\"\"}]");
        SeriesActivity list = Server.fromMenu(R.id.series);
        RecyclerView grid = list.findViewById(R.id.recycler);
        Server.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        LiveTvTest.settle(list);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        SerieDetailsActivity odd = Server.follow(list);
        Server.waitUntil(() -> text(odd, R.id.name).length() > 0);
        assertEquals("WWWWW", MoviesTest.stars(odd));

        // From here on every call gets a 500, so opening details again fails.
        Server.answer(500, "");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        SerieDetailsActivity failed = Server.follow(list);
        // Waits for the progress bar to be hidden, which ends the failed load, before checking the
        // error toast.
        Server.waitUntil(() -> failed.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertEquals(failed.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seasonSpinnerFiltersEpisodesAndAllShowsThemAgain() throws Exception {
        SerieDetailsActivity details = details(1);
        assertEquals("WWWWW", MoviesTest.stars(details));
        Spinner seasons = details.findViewById(R.id.spinner1);
        // Three entries: index 0 shows all, and index 2 is "Season 2".
        assertEquals(3, seasons.getAdapter().getCount());
        assertEquals("Season 2", seasons.getAdapter().getItem(2));

        seasons.setSelection(2);
        LiveTvTest.settle(details);
        // Season 2 holds only "Moon Base".
        assertEquals(List.of("Moon Base"), episodes(details));
        seasons.setSelection(1);
        LiveTvTest.settle(details);
        assertEquals(List.of("Launch", "Orbit"), episodes(details));
        seasons.setSelection(0);
        LiveTvTest.settle(details);
        // Going back to index 0 lists all episodes again in their original order.
        assertEquals(List.of("Launch", "Orbit", "Moon Base"), episodes(details));
    }
}
