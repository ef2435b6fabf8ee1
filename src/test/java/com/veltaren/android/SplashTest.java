package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashTest extends AppTest {

    /** Launches the splash and gives the screen that it opened. */
    private String launch(String token, Uri deepLink) throws InterruptedException {
        if (token != null) {
            prefs().edit().putString(PREFIX + "user.bearer_token", token).commit();
        }
        Intent intent = new Intent(app(), SplashActivity.class).setData(deepLink);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity splash = shadowOf(activity);
        waitFor(() -> splash.peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return splash.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storedTokenOfKnownUserOpensHomeAndStoresTheUser() throws Exception {
        assertEquals(HomeActivity.class.getName(), launch("ana-token", null));
        assertEquals(1L, (long) UdemyApplication.getCurrentUser(app()).getId());
        // the fraud check queued for the user lets a user who isn't fraud-listed buy
        waitFor(() -> prefs().contains(PREFIX + "can_buy_courses"));
        assertTrue(prefs().getBoolean(PREFIX + "can_buy_courses", false));
    }

    @Test
    public void rejectedTokenOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch("revoked-token", null));
        assertEquals(null, UdemyApplication.getCurrentUser(app()));
    }

    @Test
    public void withoutTokenDeepLinkOpensLoginAndPlainLaunchOpensHome() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch(null, Uri.parse("veltaren://course/101")));
        assertEquals(HomeActivity.class.getName(), launch(null, null));
    }
}
