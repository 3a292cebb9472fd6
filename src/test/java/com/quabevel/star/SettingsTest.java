/*
 * Robolectric tests of the settings screen, opened from the menu after Server.signIn. They cover
 * how the subscription status is shown, the section buttons, the language switch and how it
 * carries over to later screens and a fresh start, remapping the colour keys and their effect on
 * live TV, and leaving by back or logout. The settings helper waits until the status text is
 * filled, which means the server's subscription answer has been shown. Key presses go through
 * dispatchKeyEvent, so the activity's whole key handling sees them.
 */
package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quabevel.star.SQLite.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced before every test; seen records which requests reached the server.
     */
    IptvServer server;

    @Before
    public void signIn() throws Exception {
        server = Server.signIn();
    }

    static SettingsActivity settings() throws Exception {
        SettingsActivity settings = Server.fromMenu(R.id.settings);
        // The osd text filling in marks the subscription answer as applied.
        Server.waitUntil(() -> SeriesTest.text(settings, R.id.osd).length() > 0);
        return settings;
    }

    static void press(SettingsActivity settings, int key) {
        // Sends a key-down only, with no matching key-up.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void subscriptionIsRefusedAndSectionsShowOneAtATime() throws Exception {
        SettingsActivity settings = settings();
        // Opening settings must make the "active" request.
        assertTrue(server.seen.contains("active"));
        // With this account's answer, the dates show the literal text "null".
        assertEquals("null", SeriesTest.text(settings, R.id.expire_date));
        assertEquals("null", SeriesTest.text(settings, R.id.create_date));
        assertEquals("Subscription inactive", SeriesTest.text(settings, R.id.osd));
        String message = ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message)).getText().toString();
        assertEquals("Your subscription is not active. Please contact your provider.", message);
        // Six upper-case hex pairs joined by colons.
        assertTrue(SeriesTest.text(settings, R.id.mac_adress).matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));

        // The two arrays run in parallel: buttons[b] opens sections[b].
        int[] buttons = {R.id.account, R.id.about, R.id.language, R.id.remote, R.id.update};
        int[] sections = {R.id.layout_account, R.id.layout_about, R.id.layout_language, R.id.layout_remote, R.id.layout_update};
        // After each click only the matching section is VISIBLE and the other four are GONE. For
        // example, for b = 2 (language) only layout_language shows.
        for (int b = buttons.length - 1; b >= 0; b--) {
            settings.findViewById(buttons[b]).performClick();
            for (int s = 0; s < sections.length; s++) {
                assertEquals(s == b ? View.VISIBLE : View.GONE, settings.findViewById(sections[s]).getVisibility());
            }
        }
    }

    @Test
    public void languageSwitchRestartsTheScreenInThatLanguage() throws Exception {
        SettingsActivity settings = settings();
        // Choosing French stores "fr" under "langue", changes the default locale, and finishes the
        // screen so it restarts.
        settings.findViewById(R.id.langue_fr).performClick();
        assertEquals("fr", settings.getSharedPreferences("linxinfo", Context.MODE_PRIVATE).getString("langue", ""));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(settings.isFinishing());
        SettingsActivity french = Server.follow(settings);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which marks the chosen
        // language: present on French, absent on English.
        assertNotNull(((Button) french.findViewById(R.id.langue_fr)).getCompoundDrawables()[2]);
        assertNull(((Button) french.findViewById(R.id.langue_en)).getCompoundDrawables()[2]);
        assertEquals("Compte", ((Button) french.findViewById(R.id.account)).getText().toString());
        String day = new java.text.SimpleDateFormat("EEEE", Locale.FRANCE).format(new java.util.Date());
        // Other screens opened later show the day name in French too.
        assertEquals(day, SeriesTest.text(LiveTvTest.packages(), R.id.day));

        // Locale and resource qualifiers are reset to English, so a French menu after a fresh
        // launch proves the stored choice is applied again at start.
        Locale.setDefault(Locale.ENGLISH);
        RuntimeEnvironment.setQualifiers("en");
        MenuActivity menu = Server.follow(StartTest.launch());
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("Paramètres", ((Button) menu.findViewById(R.id.settings)).getText().toString());

        french.findViewById(R.id.langue_en).performClick();
        // Choosing English restarts the screen the same way.
        SettingsActivity english = Server.follow(french);
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("Account", ((Button) english.findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void colourKeysAreRemappedAndDriveLiveTv() throws Exception {
        SettingsActivity settings = settings();
        // Confirming the dialog starts a remapping, and the following colour keys are taken in
        // order.
        settings.findViewById(R.id.config_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LiveTvTest.settle(settings);

        press(settings, KeyEvent.KEYCODE_PROG_YELLOW);
        // A colour already given to one function is refused with a toast.
        press(settings, KeyEvent.KEYCODE_PROG_YELLOW);
        assertEquals(settings.getString(R.string.already_used), ShadowToast.getTextOfLatestToast());
        press(settings, KeyEvent.KEYCODE_PROG_RED);
        press(settings, KeyEvent.KEYCODE_PROG_BLUE);
        // Yellow, red, blue and green go to favorites, search, epg and settings, and once all four
        // are taken the change is confirmed by a toast.
        press(settings, KeyEvent.KEYCODE_PROG_GREEN);
        assertEquals(settings.getString(R.string.configuration_is_modified), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.YELLOW, ((TextView) settings.findViewById(R.id.favorites)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) settings.findViewById(R.id.settings)).getCurrentTextColor());
        // The mapping is saved as colour ints under the function names in KeyConfig.
        SharedPreferences keys = settings.getSharedPreferences("KeyConfig", Context.MODE_PRIVATE);
        assertEquals(Color.YELLOW, keys.getInt("favorites", 0));
        assertEquals(Color.RED, keys.getInt("search", 0));
        assertEquals(Color.BLUE, keys.getInt("epg", 0));
        assertEquals(Color.GREEN, keys.getInt("settings", 0));

        LiveChannelActivity live = LiveTvTest.open(LiveTvTest.packages(), 1);
        // Live TV colours its indicators from the saved mapping.
        assertEquals(Color.YELLOW, ((TextView) live.findViewById(R.id.favorites_ind)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) live.findViewById(R.id.search_ind)).getCurrentTextColor());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_YELLOW));
        // Yellow now adds the open channel, stream 101, to the favourites database.
        assertEquals("101", new DataBase(live).GetFavories().get(0).getStream_id());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        // Red now opens the search view.
        assertEquals(View.VISIBLE, live.findViewById(R.id.search).getVisibility());

        // A second remapping in the same screen takes the colour keys again.
        settings.findViewById(R.id.config_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LiveTvTest.settle(settings);
        press(settings, KeyEvent.KEYCODE_PROG_RED);
        // The first key of the new remapping goes to favorites again, replacing yellow with red.
        assertEquals(Color.RED, keys.getInt("favorites", 0));
    }

    @Test
    public void logoutOpensSignInAndBackOpensTheMenu() throws Exception {
        SettingsActivity settings = settings();
        settings.onBackPressed();
        // Back leads to the menu.
        assertEquals(MenuActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings = settings();
        // Logout empties the stored sign-in code that signIn set and opens the sign-in screen.
        settings.findViewById(R.id.deconnexion).performClick();
        assertEquals("", settings.getSharedPreferences("LoginType", Context.MODE_PRIVATE).getString("code", ""));
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
