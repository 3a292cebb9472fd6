package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The manifest's launcher, as Android starts it. */
    static AuthenticationActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(AuthenticationActivity.class, main).setup().get();
    }

    @Test
    public void launcherStoresTheCodeAndOpensTheMenu() throws Exception {
        AuthenticationActivity sign = launch();
        ((EditText) sign.findViewById(R.id.code)).setText("123456");
        sign.findViewById(R.id.login).performClick();

        assertEquals("123456", sign.getSharedPreferences("LoginType", 0).getString("code", ""));
        assertEquals(MenuActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());

        AuthenticationActivity again = launch();
        assertEquals(MenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensLiveTvMoviesSeriesAndSettings() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int[] buttons = {R.id.live, R.id.movies, R.id.series, R.id.settings};
        Class<?>[] screens = {SwipeViewActivity.class, MoviesActivity.class, SeriesActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
