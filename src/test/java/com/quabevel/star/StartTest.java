/*
 * Robolectric tests of the opening screens: the launcher activity, given a code and a login click,
 * stores the code under LoginType and starts MenuActivity, and a later launch also starts
 * MenuActivity. A menu test checks that each of the menu's four buttons opens its screen.
 */
package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LaunchApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static AuthenticationActivity launch() throws Exception {
        // The cast fails unless the manifest's launcher activity is AuthenticationActivity, so
        // this also pins which screen the app opens on.
        return (AuthenticationActivity) LaunchApp.launch();
    }

    @Test
    public void launcherStoresTheCodeAndOpensTheMenu() throws Exception {
        AuthenticationActivity sign = launch();
        ((EditText) sign.findViewById(R.id.code)).setText("123456");
        sign.findViewById(R.id.login).performClick();

        assertEquals("123456", sign.getSharedPreferences("LoginType", Context.MODE_PRIVATE).getString("code", ""));
        assertEquals(MenuActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());

        AuthenticationActivity again = launch();
        assertEquals(MenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensLiveTvMoviesSeriesAndSettings() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int[] buttons = {R.id.live, R.id.movies, R.id.series, R.id.settings};
        Class<?>[] screens = {SwipeViewActivity.class, MoviesActivity.class, SeriesActivity.class, SettingsActivity.class};
        // buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
