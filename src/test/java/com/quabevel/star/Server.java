package com.quabevel.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.ui.PlayerView;
import com.quabevel.star.Activities.StreamingPlayerActivity;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.IptvServer;

/** Test helpers: the stand-in server, waiting for its answers, and following the app's intents. */
final class Server {
    private Server() {
    }

    /** Starts the stand-in server and signs in, as the sign-in screen leaves it. */
    static IptvServer signIn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginType", Context.MODE_PRIVATE).edit().putString("code", "123456").commit();
        return IptvServer.start();
    }

    /**
     * Points the app's calls at a server that answers every one with that status and body, the
     * body encoded as the server encodes its answers. The next sign-in points them back.
     */
    static void answer(int status, String json) throws Exception {
        byte[] body = StringXORer.encode(json, Utils.XORKey).getBytes(StandardCharsets.UTF_8);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds, as the answers of worker threads arrive. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** The activity that the given one started last, created and resumed from its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next);
        return c.setup().get();
    }

    /** The screen that the menu's button opens. */
    static <T extends Activity> T fromMenu(int button) throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return follow(menu);
    }

    /** Follows the start of the player: it is given that stream, and the stand-in sees it asked for. */
    static void assertPlays(Activity from, IptvServer server, String stream) throws Exception {
        StreamingPlayerActivity player = follow(from);
        assertEquals("http://iptv-service.example:2052" + stream, ((PlayerView) player.findViewById(R.id.player)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        waitUntil(() -> server.seen.contains(stream));
    }
}
