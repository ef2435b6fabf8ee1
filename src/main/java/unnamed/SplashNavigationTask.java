package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

/**
* Handles navigation in the splash activity.
*/
public class SplashNavigationTask implements Runnable {

    final SplashActivity activity;

    public SplashNavigationTask(SplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // When the activity is no longer visible, the task does nothing, so no screen is opened
        // over whatever replaced the splash.
        if (activity.isVisible()) {
            SharedPreferences sp = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

            // Only the key's presence is checked, so a stored key holding null still takes the
            // session path.
            if (sp.contains("com.veltaren.android.sa.theDosAndDontsOfSoci.user.bearer_token")) {
                // restore the stored session and fetch the user info
                UdemyAPIConstants.bearerToken = sp.getString("com.veltaren.android.sa.theDosAndDontsOfSoci.user.bearer_token", null);
                activity.application.mLoggedUserEmail = sp.getString("com.veltaren.android.sa.theDosAndDontsOfSoci.user.logged_in_user_email", null);
                new UserInfoFetchTask(this, activity).execute();
            } else {
                // Clear the static token and email so no earlier session carries into the
                // logged-out path.
                UdemyAPIConstants.bearerToken = null;
                activity.application.mLoggedUserEmail = null;

                // Login only for a deeplink that needs a user (missing flag counts as false)
                // outside the Ufb app; every other case goes home.
                if (activity.hasDeeplink && sp.getBoolean("deeplink_needs_logged_in_user", false) && !activity.application.isUfbApp()) {
                    SplashActivity.navigateToLogin(activity);
                } else {
                    SplashActivity.navigateToHome(activity);
                }
            }
        }
    }

}
