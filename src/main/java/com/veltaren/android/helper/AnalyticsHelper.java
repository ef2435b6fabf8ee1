/*
 * Builds analytics payloads from device and app state. getDeviceParameters assembles a flat
 * JSONObject of identity, network, device, locale and app-version fields read from the application
 * singleton, Android settings and Build, and identifyUser sends an email-and-id event for a
 * signed-in user. Both methods catch every Throwable, so callers get a null result or no event
 * instead of an exception.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Returns null instead of throwing if any lookup or put fails, for example when the package
     * info lookup for app_version throws, so callers must check the result for null.
     */
    public static JSONObject getDeviceParameters(String userId) {
        JSONObject aprops = new JSONObject();
        try {
            // A null id is stored as an empty string, so a successful result always carries the
            // user_id key.
            if (userId == null) {
                aprops.put("user_id", "");
            } else {
                aprops.put("user_id", userId);
            }
            aprops.put("udid", Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            String device_token = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("com.veltaren.android.sa.theDosAndDontsOfSoci.device_token", null);
            PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo ai;
            // A failed label lookup is not fatal: ai becomes null and the name falls back to
            // "(unknown)".
            try {
                ai = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) {
                ai = null;
            }
            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            aprops.put("app_name", applicationName);
            aprops.put("appid", UdemyApplication.getInstance().getPackageName());
            aprops.put("mac", UdemyApplication.getInstance().getNetworkInfo().getMacAddress());
            aprops.put("ip_address", UdemyApplication.getInstance().getNetworkInfo().getIpAddress());
            aprops.put("device", Build.MODEL);
            aprops.put("system_version", Build.VERSION.RELEASE);
            aprops.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            aprops.put("system_name", "Android OS");
            aprops.put("country", Locale.getDefault().getCountry());
            aprops.put("lang", Locale.getDefault().getLanguage());
            aprops.put("timezone", TimeZone.getDefault().getDisplayName());
            // getRawOffset is in milliseconds and ignores daylight saving, so a zone at UTC+1
            // reports 3600000 all year round.
            aprops.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            aprops.put("a_id", "");
            aprops.put("v_id", "");
            aprops.put("ate", "0");
            // The token key is left out entirely, not sent empty, when the stored value is
            // missing, empty or only whitespace.
            if (StringUtils.isNotBlank(device_token)) {
                aprops.put("deviceToken", device_token);
            }
            return aprops;
        } catch (Throwable e) {
            L.e(e);
        }
        return null;
    }

    /**
     * Sends nothing when user is null or the app is not the main app; user.getId() is unboxed, so
     * a null id throws and is swallowed by the catch below.
     */
    public static void identifyUser(String email, User user) {
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject apropsu = new JSONObject();
                apropsu.put("email", email);
                apropsu.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", apropsu);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }
}
