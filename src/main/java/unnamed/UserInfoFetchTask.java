/*
 * Splash step that loads the signed-in user in the background and stores it as JSON. It passes the
 * user with the stored email to AnalyticsHelper.identifyUser and queues a GetFraudUserJob. Then,
 * on the main thread, it opens home on success or login on any failure.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

/** Fetches and stores the signed-in user, then opens home; when the fetch fails it opens login. */
public class UserInfoFetchTask extends AsyncTask<Void, Void, User> {

    final SplashNavigationTask navigationTask;
    final SplashActivity activity;
    @Inject UdemyAPI.UdemyAPIClient apiClient;
    @Inject JobExecuter jobExecuter;

    public UserInfoFetchTask(SplashNavigationTask navigationTask, SplashActivity activity) {
        this.navigationTask = navigationTask;
        this.activity = activity;
        // Injection here works because AppModule lists this class in injects.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            User user = apiClient.getMe();
            // Stored under CURRENT_USER, where UdemyApplication.getCurrentUser reads it back.
            activity.application.addToSharedPref(Constants.CURRENT_USER, new Gson().toJson(user));
            AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
            jobExecuter.addJob(new GetFraudUserJob(user.getId()));
            return user;
        } catch (Throwable throwable) {
            L.e(throwable);
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        // Runs on the main thread after doInBackground returns.
        if (user != null) {
            SplashActivity.navigateToHome(activity);
        } else {
            SplashActivity.navigateToLogin(activity);
        }
    }
}
