/*
 * Runs the splash through AppTest.launch with a stored token and deep link, and checks which
 * screen it opens: home for a token the server accepts, with the current user stored and the fraud
 * check run, login for a token it rejects, and, without a token, home unless a deep link needs a
 * logged-in user.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;

public class SplashTest extends AppTest {

    private static String opened(String token, Uri deepLink) throws InterruptedException {
        // Class name of the screen the splash opened.
        return launch(token, deepLink).getComponent().getClassName();
    }

    @Test
    public void storedTokenOfKnownUserOpensHomeAndStoresTheUser() throws Exception {
        assertEquals(HomeActivity.class.getName(), opened("ana-token", null));
        // ana-token signs in the served user with id 1.
        assertEquals(1L, (long) UdemyApplication.getCurrentUser(app()).getId());
        // the fraud check queued for the user lets a user who isn't fraud-listed buy
        waitFor(() -> prefs().contains(PREFIX + "can_buy_courses"));
        assertTrue(prefs().getBoolean(PREFIX + "can_buy_courses", false));
    }

    @Test
    public void rejectedTokenOpensLogin() throws Exception {
        // The server answers 401 for a token no user has, and no current user is stored.
        assertEquals(LoginActivity.class.getName(), opened("revoked-token", null));
        assertNull(UdemyApplication.getCurrentUser(app()));
    }

    @Test
    public void withoutTokenOnlyADeepLinkThatNeedsAUserOpensLogin() throws Exception {
        assertEquals(HomeActivity.class.getName(), opened(null, Uri.parse("veltaren://course/101")));
        // An unprefixed key; from here on a deep link requires a logged-in user.
        prefs().edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        assertEquals(LoginActivity.class.getName(), opened(null, Uri.parse("veltaren://course/101")));
        // The flag is still set, yet with no deep link the splash opens home.
        assertEquals(HomeActivity.class.getName(), opened(null, null));
    }
}
