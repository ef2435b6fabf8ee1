/*
 * Records a device token as a runnable task: it looks up the current user's id, builds device
 * parameters for it, adds the token, saves the token in the "UserInfo" preferences and tracks an
 * analytics event under the given event name. Any failure along the way is caught and logged, so
 * run never throws.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable {

    final UdemyApplication application;
    final String deviceToken;
    final String eventName;

    public DeviceTokenRegistrar(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            // Stays null when there is no current user or that user has no id, and the null is
            // passed on as is.
            String loggedInUserId = null;
            if (UdemyApplication.getCurrentUser(application) != null && UdemyApplication.getCurrentUser(application).getId() != null) {
                loggedInUserId = UdemyApplication.getCurrentUser(application).getId().toString();
            }
            JSONObject deviceParams = AnalyticsHelper.getDeviceParameters(loggedInUserId);
            deviceParams.put("deviceToken", deviceToken);

            SharedPreferences sp = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the token is stored before the event is tracked.
            sp.edit().putString("com.veltaren.android.sa.theDosAndDontsOfSoci.device_token", deviceToken).commit();

            UdemyApplication.trackEvent(application, eventName, deviceParams);
        } catch (Throwable t) {
            L.e(t);
        }
    }

}
