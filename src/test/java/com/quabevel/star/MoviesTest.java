/*
 * Robolectric tests that drive the movie catalogue and movie details screens against the local
 * IPTV server that Server.signIn starts before each test. Each test opens the catalogue through
 * the menu and then waits on the main looper until the server's answers have been shown. It then
 * reads what the screens show: grid titles through the adapter, detail text views, dialogs,
 * toasts, and the star drawables. The helpers catalogue, shown, details and stars are
 * package-visible so other tests can reuse them. Server.answer swaps in a server that gives one
 * fixed status and body, for the failure cases.
 */
package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.quabevel.star.Activities.MovieDetailsActivity;
import com.quabevel.star.adapter.RecyclerViewFilmAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    /**
     * Replaced before every test; its seen collection records the requests that reached the
     * server, so tests can assert which calls the app made.
     */
    IptvServer server;

    @Before
    public void signIn() throws Exception {
        server = Server.signIn();
    }

    /**
     * Returns only once the category spinner has an adapter and the grid holds five titles, which
     * is the full, unfiltered catalogue the tests expect. The remaining work is then settled
     * through LiveTvTest.settle.
     */
    static MoviesActivity catalogue() throws Exception {
        MoviesActivity movies = Server.fromMenu(R.id.movies);
        Spinner spinner = movies.findViewById(R.id.spinner1);
        Server.waitUntil(() -> spinner.getAdapter() != null && shown(movies).size() == 5);
        LiveTvTest.settle(movies);
        return movies;
    }

    /**
     * Reads titles from the adapter rather than from laid-out rows, so items scrolled out of view
     * still count and filtering shows up as a change in the list.
     */
    static List<String> shown(MoviesActivity movies) {
        RecyclerViewFilmAdapter adapter = (RecyclerViewFilmAdapter) ((RecyclerView) movies.findViewById(R.id.recycler)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that isn't laid out, so position must
     * be on screen. The wait ends once the movie name is non-empty, which means the detail answer
     * has been applied.
     */
    static MovieDetailsActivity details(MoviesActivity movies, int position) throws Exception {
        RecyclerView grid = movies.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        MovieDetailsActivity details = Server.follow(movies);
        Server.waitUntil(() -> ((TextView) details.findViewById(R.id.movie_name)).length() > 0);
        return details;
    }

    /**
     * Looks up the views star0 to star4 by resource name and maps each drawable's source resource
     * to G (gold), H (half gold), W (white) or ? for anything else. For example, "GGGHW" is three
     * gold, one half and one white star.
     */
    static String stars(android.app.Activity screen) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            int id = shadowOf(((ImageView) screen.findViewById(screen.getResources().getIdentifier("star" + i, "id", screen.getPackageName()))).getDrawable()).getCreatedFromResId();
            sb.append(id == R.drawable.ic_star_gold_1svg ? 'G' : id == R.drawable.ic_star_half_goldsvg ? 'H' : id == R.drawable.ic_star_white_1svg ? 'W' : '?');
        }
        return sb.toString();
    }

    @Test
    public void catalogueFiltersByCategoryAndSearches() throws Exception {
        MoviesActivity movies = catalogue();
        // Opening the catalogue must request both the movie list and the categories.
        assertTrue(server.seen.contains("movies_list") && server.seen.contains("movies_cat"));
        assertEquals(5, shown(movies).size());
        TextView cell = ((RecyclerView) movies.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("Fast Rescue", cell.getText().toString());
        Spinner spinner = movies.findViewById(R.id.spinner1);
        // Three spinner entries, with "Comedy" at index 2.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Comedy", spinner.getAdapter().getItem(2));

        // Category index 1 narrows the five titles to three.
        spinner.setSelection(1);
        LiveTvTest.settle(movies);
        assertEquals(List.of("Fast Rescue", "Night Chase", "Desert Storm Rescue"), shown(movies));

        // A search looks within the picked category only.
        SearchView search = movies.findViewById(R.id.search);
        // "NIGHT" matches "Night Chase", so matching ignores case.
        search.setQuery("NIGHT", true);
        assertEquals(List.of("Night Chase"), shown(movies));
        // Clearing the query brings back the category's full list, not the whole catalogue.
        search.setQuery("", false);
        assertEquals(List.of("Fast Rescue", "Night Chase", "Desert Storm Rescue"), shown(movies));

        // Back at index 0, "rescue" picks the two matching titles out of all five.
        spinner.setSelection(0);
        LiveTvTest.settle(movies);
        search.setQuery("rescue", true);
        assertEquals(List.of("Fast Rescue", "Desert Storm Rescue"), shown(movies));

        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        // A key-down with repeat count 1 and the long-press flag; a long press of DPAD_UP must
        // move focus to the search box.
        movies.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.changeFlags(KeyEvent.changeTimeRepeat(up, up.getEventTime(), 1), KeyEvent.FLAG_LONG_PRESS));
        assertTrue(search.hasFocus());
    }

    @Test
    public void detailsShowTheMovieAndPlayIt() throws Exception {
        MoviesActivity movies = catalogue();
        MovieDetailsActivity details = details(movies, 0);
        assertEquals("Fast Rescue", ((TextView) details.findViewById(R.id.movie_name)).getText().toString());
        assertEquals("Action", ((TextView) details.findViewById(R.id.category)).getText().toString());
        // The view with id langue holds the running time here.
        assertEquals("1h 45m", ((TextView) details.findViewById(R.id.langue)).getText().toString());
        assertEquals("A crew races to save a town.", ((TextView) details.findViewById(R.id.description)).getText().toString());

        details.findViewById(R.id.info).performClick();
        String info = ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message)).getText().toString();
        // The info dialog's message carries the cast, the rate out of ten and the running time.
        assertTrue(info.contains("Ann Lee, Bo Park") && info.contains("7/10") && info.contains("1h 45m"));
        details.findViewById(R.id.trailler).performClick();
        // This movie has neither trailer nor subtitle, so each button only shows a toast.
        assertEquals(details.getString(R.string.no_trailer_available), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.subtitle).performClick();
        assertEquals(details.getString(R.string.no_subtitle_available), ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.play).performClick();
        // assertPlays checks the player's URI and waits until the server has seen that stream
        // requested.
        Server.assertPlays(details, server, "/stream/movie11.mp4");

        details.findViewById(R.id.exit).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void catalogueThatFailsToLoadSaysSo() throws Exception {
        // Set before the screen opens, so the catalogue request itself gets a 500.
        Server.answer(500, "");
        MoviesActivity movies = Server.fromMenu(R.id.movies);
        // The progress bar going GONE marks the end of the failed load; the toast must then name
        // the error.
        Server.waitUntil(() -> movies.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertEquals(movies.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsCopeWithMissingOddAndLateAnswers() throws Exception {
        MoviesActivity movies = catalogue();
        RecyclerView grid = movies.findViewById(R.id.recycler);

        // Closed before its answer: the answer is dropped.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Cleared so that the following wait proves a fresh movies_info request, not one from
        // opening the catalogue.
        server.seen.clear();
        // The details screen is created and destroyed at once, before its answer can arrive.
        Robolectric.buildActivity(MovieDetailsActivity.class, shadowOf(movies).getNextStartedActivity()).create().destroy();
        Server.waitUntil(() -> server.seen.contains("movies_info"));
        // Gives the answer time to come back, and idling then runs its callbacks against the
        // destroyed screen, which must not throw.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // No movie, or an answer that isn't a list of them, says so; info waits for the answer.
        for (String answer : new String[]{"[]", "{}"}) {
            // Reset so the wait can only see this round's toast.
            ShadowToast.reset();
            Server.answer(200, answer);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            MovieDetailsActivity details = Server.follow(movies);
            Server.waitUntil(() -> ShadowToast.showedToast(details.getString(R.string.error_loading_data)));
            // Clicking info after the failed answer must not throw.
            details.findViewById(R.id.info).performClick();
        }

        // A rate that is no number shows no stars.
        Server.answer(200, "[{\"stream_display_name\":\"Odd\",\"rate\":\"\"}]");
        // An empty rate string leaves all five stars white.
        assertEquals("WWWWW", stars(details(movies, 0)));
    }

    @Test
    public void starsFollowTheRateOutOfTen() throws Exception {
        MoviesActivity movies = catalogue();
        // Position 0 has the rate 7/10 (see the info dialog above): 7 out of 10 is 3.5 out of 5,
        // so three gold, one half and one white star.
        assertEquals("GGGHW", stars(details(movies, 0)));
        assertEquals("WWWWW", stars(details(movies, 1)));
        // Three gold and two white, with no half star.
        assertEquals("GGGWW", stars(details(movies, 3)));
    }
}
