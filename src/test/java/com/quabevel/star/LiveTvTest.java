/*
 * Robolectric tests of the live-TV path: the packages pager, the channel screen it opens,
 * favourites kept in DataBase, search and the programme guide. Before each test the server is
 * signed in and kept, so that its seen log can be checked. The helpers reach SwipeViewActivity's
 * static viewPager and packages, which always belong to the most recently built pager. Tests open
 * a page, then drive LiveChannelActivity with remote keys, list clicks and long presses, checking
 * the stream the player holds and the texts shown, and calling settle between steps so that posted
 * work and animations finish.
 */
package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quabevel.star.SQLite.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import standin.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * Prefix of every stream URL the player is expected to hold; the channel id is appended, as in
     * STREAM + "101.mp4".
     */
    static final String STREAM = "http://iptv-service.example:2052/stream/";
    IptvServer server;

    @Before
    public void signIn() throws Exception {
        // The returned server records the requests it receives in seen, which tests check for the
        // actions and stream paths they expect.
        server = Server.signIn();
    }

    /**
     * Builds the packages screen and waits for four pages: Favourites first, then the three server
     * packages.
     */
    static SwipeViewActivity packages() {
        SwipeViewActivity swipe = Robolectric.buildActivity(SwipeViewActivity.class).setup().get();
        // viewPager is static, so this reads the pager of the screen just built.
        Server.waitUntil(() -> SwipeViewActivity.viewPager.getAdapter() != null && SwipeViewActivity.viewPager.getAdapter().getCount() == 4);
        return swipe;
    }

    /** Taps the image of the pager's page at that position and opens the screen it starts. */
    static LiveChannelActivity open(SwipeViewActivity swipe, int page) throws Exception {
        // Passing false jumps without scrolling, and settle lets the pager lay out the page before
        // its children are searched.
        SwipeViewActivity.viewPager.setCurrentItem(page, false);
        settle(swipe);
        for (int i = 0; i < SwipeViewActivity.viewPager.getChildCount(); i++) {
            ImageView image = SwipeViewActivity.viewPager.getChildAt(i).findViewById(R.id.image);
            // Each page's image is tagged with its position, and the pager holds more than one
            // page as children, so the tag picks the right one.
            if ((Integer) image.getTag() == page) image.performClick();
        }
        // Returns the LiveChannelActivity that the click started from swipe.
        return Server.follow(swipe);
    }

    /** Lets time pass and draws the screen, so that the drawer's animations run to their end. */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Four idles of 300 ms move the main looper 1.2 s ahead in all, and drawing after each one
        // lets work that happens during drawing run too.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    static String playing(LiveChannelActivity live) {
        // The URI of the item now loaded in the player, compared against STREAM-based URLs.
        return live.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static void key(LiveChannelActivity live, int code) {
        // Calls onKeyDown directly, bypassing focus and dispatch, then settles so that drawer and
        // list changes finish.
        live.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        settle(live);
    }

    static boolean drawerOpen(LiveChannelActivity live) {
        return ((DrawerLayout) live.findViewById(R.id.activity_main_drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    static String text(LiveChannelActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    static void clickRow(LiveChannelActivity live, int position) {
        ListView list = live.findViewById(R.id.listChaines);
        // The row view is created from the adapter for that position, and the position also serves
        // as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(live);
    }

    static void longPressRow(LiveChannelActivity live, int position) {
        ListView list = live.findViewById(R.id.listChaines);
        // The long click goes straight to the list's listener; the confirm dialog it shows is then
        // accepted with its positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(live);
    }

    @Test
    public void packagesPageShowsFavoritesThenServerPackagesAndOpensOne() throws Exception {
        SwipeViewActivity swipe = packages();
        // Loading the pager must have posted the "packages" action.
        assertTrue(server.seen.contains("packages"));
        // Page 0 is the local Favourites page, followed by the server's packages in order.
        String[] names = {"Favourites", "News", "Sports", "Kids"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], SwipeViewActivity.packages.get(i).getPkg_name());
        }
        // The day-of-month header is two digits, so the 5th shows as "05".
        String today = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(today, ((TextView) swipe.findViewById(R.id.daynbr)).getText().toString());

        swipe.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());

        assertEquals("News", text(open(swipe, 1), R.id.navTitleTV));
        SwipeViewActivity.viewPager.setCurrentItem(2, false);
        // Leaving touch mode lets the pager hold focus, so the centre press and release open the
        // current page, 2, which is "Sports".
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SwipeViewActivity.viewPager.requestFocus();
        swipe.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        swipe.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("Sports", text(Server.follow(swipe), R.id.navTitleTV));
    }

    @Test
    public void channelsPlayZapAndSwitchPackagesWithWrap() throws Exception {
        LiveChannelActivity live = open(packages(), 1);
        ListView list = live.findViewById(R.id.listChaines);
        // The News package lists three channels, ids 101 to 103, with rows numbered from 1.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.number)).getText().toString());
        // Opening a package plays its first channel at once.
        assertEquals(STREAM + "101.mp4", playing(live));
        Server.waitUntil(() -> server.seen.contains("/stream/101.mp4"));
        settle(live);
        // Once the stream has been fetched, the bitrate label ends with a per-second unit.
        assertTrue(text(live, R.id.debit).endsWith("/s"));

        // Row 2 is the third channel, 103.
        clickRow(live, 2);
        assertEquals(STREAM + "103.mp4", playing(live));

        // Up with the drawer closed stops at the last channel; down goes back and stops at the first.
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(drawerOpen(live));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(STREAM + "103.mp4", playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(STREAM + "102.mp4", playing(live));
        assertEquals("2", text(live, R.id.ch_nbr));
        assertEquals("Business Today", text(live, R.id.ch_name));
        // From channel 2 the first down reaches 101 and the second stays there.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(STREAM + "101.mp4", playing(live));

        // With the drawer open, down highlights a row and centre plays it.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // Centre with the drawer closed opens the drawer rather than changing channel.
        assertTrue(drawerOpen(live));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(STREAM + "102.mp4", playing(live));

        // Right past the last package wraps to the first after Favorites; left from there to the last.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right from News moves to Sports without changing the playing channel.
        assertEquals("Sports", text(live, R.id.navTitleTV));
        assertEquals(STREAM + "102.mp4", playing(live));
        // Two more rights go to Kids and then past the end back to News, skipping Favourites at
        // index 0.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("News", text(live, R.id.navTitleTV));
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Kids", text(live, R.id.navTitleTV));
        // Kids lists two channels.
        assertEquals(2, list.getAdapter().getCount());

        // Leaving the screen pauses the player, and coming back plays on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        assertFalse(live.player.getPlayWhenReady());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(live);
        assertTrue(live.player.getPlayWhenReady());
    }

    @Test
    public void searchFiltersByNameAndClosingRestoresTheList() throws Exception {
        // Page 2 is Sports, with channels 201 to 203.
        LiveChannelActivity live = open(packages(), 2);
        ListView list = live.findViewById(R.id.listChaines);
        SearchView search = live.findViewById(R.id.search);
        live.findViewById(R.id.searchButton).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());

        // Submitting the query leaves the one matching row, and that channel, 202, starts playing.
        search.setQuery("TENNIS", true);
        settle(live);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(STREAM + "202.mp4", playing(live));

        // A query that matches nothing empties the list but keeps 202 playing.
        search.setQuery("nothing like it", true);
        settle(live);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(STREAM + "202.mp4", playing(live));
        // With nothing listed, the favourites key and closing the drawer leave the channel playing.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(drawerOpen(live));
        assertEquals(STREAM + "202.mp4", playing(live));

        // Clearing the query and pressing the close button restores all three rows and goes back
        // to the first channel, 201.
        search.setQuery("", false);
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        settle(live);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(STREAM + "201.mp4", playing(live));

        // The search colour key (green by default) opens the search too.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
        assertEquals(View.VISIBLE, search.getVisibility());
    }

    @Test
    public void favoritesToggleBothWaysPersistAndPlayFromTheFavoritesPage() throws Exception {
        SwipeViewActivity swipe = packages();
        LiveChannelActivity live = open(swipe, 1);
        // Opens the same database file that the screen writes, to read back what each toggle
        // stored.
        DataBase db = new DataBase(live);

        // The first long press on row 1 adds channel 102, and the second removes it, leaving the
        // table empty.
        longPressRow(live, 1);
        assertEquals("102", db.GetFavories().get(0).getStream_id());
        longPressRow(live, 1);
        assertEquals(0, db.GetFavories().size());

        // The favourites colour key (red) toggles the highlighted row, and so does a long centre press.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        // Nothing has been moved yet, so the highlighted row is row 0, channel 101.
        assertEquals("101", db.GetFavories().get(0).getStream_id());
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // A repeat count of 1 with FLAG_LONG_PRESS makes this a long press, and the same event is
        // sent again on the Favourites page.
        KeyEvent longCentre = KeyEvent.changeFlags(KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1), KeyEvent.FLAG_LONG_PRESS);
        live.dispatchKeyEvent(longCentre);
        // The down key moved the highlight to 102, so both channels are now stored.
        assertEquals(2, db.GetFavories().size());
        live.finish();

        LiveChannelActivity favorites = open(swipe, 0);
        ListView list = favorites.findViewById(R.id.listChaines);
        // The Favourites page lists both stored channels in the order added and plays 101 first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(STREAM + "101.mp4", playing(favorites));

        // In the favourites view a long centre press removes the highlighted channel itself.
        settle(favorites);
        favorites.dispatchKeyEvent(longCentre);
        // 101 was the highlighted first row, so only 102 remains.
        assertEquals(1, db.GetFavories().size());
        assertEquals("102", db.GetFavories().get(0).getStream_id());

        // Closing a search in the favourites view brings the whole list back.
        SearchView search = favorites.findViewById(R.id.search);
        favorites.findViewById(R.id.searchButton).performClick();
        // Only 102, shown earlier as "Business Today", matches "business".
        search.setQuery("business", true);
        settle(favorites);
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("", false);
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        settle(favorites);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(STREAM + "101.mp4", playing(favorites));

        // Left from the Favorites page wraps to the last package.
        key(favorites, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Kids", text(favorites, R.id.navTitleTV));
    }

    @Test
    public void packagesScreenCopesWithFailedEmptyAndOddAnswers() throws Exception {
        // No answer: the spinner goes, a message shows, and the centre key has nothing to open.
        Server.answer(500, "");
        // After a 500 reply the spinner hides and the load-error toast shows.
        SwipeViewActivity failed = Robolectric.buildActivity(SwipeViewActivity.class).setup().get();
        Server.waitUntil(() -> failed.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(failed.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SwipeViewActivity.viewPager.requestFocus();
        // With no pages loaded, the centre key must open nothing and must not throw.
        failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));

        // An answer without packages says so too.
        ShadowToast.reset();
        // A 200 reply without a packages field is reported as a load error as well.
        Server.answer(200, "{}");
        SwipeViewActivity unread = Robolectric.buildActivity(SwipeViewActivity.class).setup().get();
        Server.waitUntil(() -> unread.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(unread.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());

        // No packages still leaves the Favorites page.
        Server.answer(200, "{\"packages\":[]}");
        Robolectric.buildActivity(SwipeViewActivity.class).setup();
        Server.waitUntil(() -> SwipeViewActivity.viewPager.getAdapter() != null);
        // An empty packages array still gives one page, Favourites.
        assertEquals(1, SwipeViewActivity.viewPager.getAdapter().getCount());

        // A package with id -1 plays its first channel; one without channels says it has none.
        Server.answer(200, "{\"packages\":[{\"pkg_id\":\"-1\",\"pkg_name\":\"All\",\"pkg_channels\":[{\"stream_id\":\"1\","
                + "\"stream_name\":\"One\",\"stream_url\":\"" + STREAM + "1.mp4\"}]},{\"pkg_id\":\"7\",\"pkg_name\":\"Radio\"}]}");
        // Favourites plus two server packages makes three pages; the second package has no
        // pkg_channels field at all.
        SwipeViewActivity odd = Robolectric.buildActivity(SwipeViewActivity.class).setup().get();
        Server.waitUntil(() -> SwipeViewActivity.viewPager.getAdapter() != null && SwipeViewActivity.viewPager.getAdapter().getCount() == 3);
        // The package with id -1 plays its only channel.
        assertEquals(STREAM + "1.mp4", playing(open(odd, 1)));
        open(odd, 2);
        // The package without channels shows the no_channels dialog instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(odd.getString(R.string.no_channels), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void emptyFavoritesPageSaysSoAndCloses() throws Exception {
        // Robolectric gives each test fresh app data, so the favourites table is empty here.
        LiveChannelActivity favorites = open(packages(), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(favorites.getString(R.string.no_favorites_channels), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button of the no-favourites dialog finishes the channel screen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle(favorites);
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void guideShowsDecodedEntriesSkipsBadOnesAndOpensWithItsKeys() throws Exception {
        SwipeViewActivity swipe = packages();
        LiveChannelActivity live = open(swipe, 1);
        // The guide arrives after the channel opens, so the test waits for a decoded title and
        // then checks the description and the "09:00 - 10:00" span.
        Server.waitUntil(() -> text(live, R.id.epg).contains("Morning Bulletin"));
        assertTrue(text(live, R.id.epg).contains("The headlines of the morning."));
        assertTrue(text(live, R.id.ch_epg).contains("09:00 - 10:00"));

        clickRow(live, 1);
        // Channel 102's guide shows no_epg, while channel 103's ends in the load-error toast.
        Server.waitUntil(() -> text(live, R.id.epg).equals(live.getString(R.string.no_epg)));
        clickRow(live, 2);
        Server.waitUntil(() -> ShadowToast.showedToast(live.getString(R.string.error_loading_data)));

        View guide = live.findViewById(R.id.epg_layout);
        // The guide key shows the guide panel, menu hides it, and the blue colour key shows it
        // again.
        key(live, KeyEvent.KEYCODE_GUIDE);
        assertEquals(View.VISIBLE, guide.getVisibility());
        key(live, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, guide.getVisibility());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_BLUE));
        assertEquals(View.VISIBLE, guide.getVisibility());

        LiveChannelActivity sports = open(swipe, 2);
        // Sports' guide lists both named programmes, but no 22:10 time appears, so that entry is
        // left out.
        Server.waitUntil(() -> text(sports, R.id.epg).contains("Late Kick-off"));
        assertTrue(text(sports, R.id.epg).contains("Match of the Day"));
        assertFalse(text(sports, R.id.epg).contains("22:10"));
    }
}
