/*
 * Checks the analytics parameters and events: what AnalyticsHelper.getDeviceParameters puts in for
 * a null or given user id and for a stored device token, that DeviceTokenRegistrar both stores its
 * token and sends an event carrying the current user, and that identifyUser sends nothing for a
 * null user. Events are read from Apsalar.events, a static list that outlives a single test, so
 * the tests that count events clear it first.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.Constants;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.DeviceTokenRegistrar;

public class AnalyticsTest extends AppTest {

    /**
     * Preferences key that DeviceTokenRegistrar writes and getDeviceParameters reads, as the two
     * tests below show.
     */
    private static final String DEVICE_TOKEN = PREFIX + "device_token";

    @Test
    public void deviceParametersCarryUserAppNetworkAndAStoredToken() throws Exception {
        JSONObject params = AnalyticsHelper.getDeviceParameters(null);
        // With a null id the user_id is an empty string, hence the leading space, and there is no
        // deviceToken key because no token has been stored yet.
        assertEquals(" com.veltaren.android 1.0 false", params.getString("user_id") + " " + params.getString("appid")
                + " " + params.getString("app_version") + " " + params.has("deviceToken"));
        // opt gives null for a missing key, so this also holds when neither side has an address.
        assertEquals(app().getNetworkInfo().getIpAddress(), params.opt("ip_address"));
        // commit writes synchronously, so the next call already sees the token.
        prefs().edit().putString(DEVICE_TOKEN, "token-1").commit();
        params = AnalyticsHelper.getDeviceParameters("7");
        assertEquals("7 token-1", params.getString("user_id") + " " + params.getString("deviceToken"));
    }

    @Test
    public void registeredDeviceTokenIsStoredAndTrackedWithTheUser() throws Exception {
        // The registrar takes the user id from this stored JSON, which is how the event below gets
        // user_id 7.
        app().addToSharedPref(Constants.CURRENT_USER, "{\"id\":7}");
        Apsalar.events.clear();
        // run is called on the test thread, so the stored token and the event are in place when it
        // returns.
        new DeviceTokenRegistrar(app(), "token-2", "device_registered").run();
        assertEquals("token-2", prefs().getString(DEVICE_TOKEN, null));
        JSONObject event = Apsalar.events.get(0);
        JSONObject params = event.getJSONObject("params");
        assertEquals("device_registered 7 token-2", event.getString("name") + " " + params.getString("user_id") + " "
                + params.getString("deviceToken"));
    }

    @Test
    public void identifySendsOneEventForAUserAndNoneForNull() throws Exception {
        Apsalar.events.clear();
        AnalyticsHelper.identifyUser("ana@example.com", new Gson().fromJson("{id:1}", User.class));
        AnalyticsHelper.identifyUser("ana@example.com", null);
        // A single element in the list means the call with a null user sent no event.
        assertEquals("[{\"name\":\"user_identify\",\"params\":{\"email\":\"ana@example.com\",\"userId\":1}}]",
                Apsalar.events.toString());
    }
}
