/*
 * Base for the app tests: before each test it clears the static bearer token, starts an ApiServer
 * on the port of the app's api_base_url with data freshly read from stubs/api-data.json, and
 * subscribes to the default EventBus; after the test it unsubscribes and stops the server.
 * Subclasses read the recorded events, the served data through server.data and the "UserInfo"
 * preferences, and use launch and waitFor to run the splash and to wait on asynchronous work.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Runs each test on the app's own Application, with the API stand-in on the configured address. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Prefix of the app's preference keys in "UserInfo"; subclasses build their keys from it.
     */
    protected static final String PREFIX = "com.veltaren.android.sa.theDosAndDontsOfSoci.";
    protected ApiServer server;
    /**
     * Copy-on-write because events posted on job threads are added while the test thread reads the
     * list.
     */
    protected final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The token is a static field, so one left by an earlier test would otherwise sign in this
        // test's requests.
        UdemyAPIConstants.bearerToken = null;
        // The data is reloaded for each test, so enrolments, visits and courses added by one test
        // never reach the next.
        server = new ApiServer(Uri.parse(app().getString(R.string.api_base_url)).getPort(),
                ApiServer.load("stubs/api-data.json"));
        // Under EventBus's onEvent naming, the Object parameter below makes this instance receive
        // every posted event.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        // Unregistering keeps this finished instance off the shared default bus; stopping the
        // server frees the port for the next test's server.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    protected static UdemyApplication app() {
        return (UdemyApplication) RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("UserInfo", 0);
    }

    /** Launches the splash with this stored token and deep link; gives the intent of the screen it opened. */
    protected static Intent launch(String token, Uri deepLink) throws InterruptedException {
        if (token != null) {
            // A null token leaves the preferences as they are.
            prefs().edit().putString(PREFIX + "user.bearer_token", token).commit();
        }
        Intent intent = new Intent(app(), SplashActivity.class).setData(deepLink);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // peek leaves the intent in place; getNextStartedActivity below then takes it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds; idle runs the tasks queued on the main looper,
        // while the sleep lets other threads progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails here instead of returning as if the condition
        // held.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
