/*
 * Starts a new visit with the API. When the job is added, it stamps the visit refresh time and
 * clears both the stored visit and the request interceptor's visit token. When it runs, it reads
 * the stored utm campaign values into fields, deletes them from preferences and passes them to
 * getVisitHash together with a SetupVisitCallback that holds this job. The refresh time is kept in
 * a static field of the interceptor and in the UserInfo preferences, so it can be read back later
 * through getVisitRefreshTimer.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.SetupVisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject UdemyAPI.UdemyAPIClient apiClient;
    @Inject public UdemyApplication application;

    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Failures are never retried by the job framework, and onRun catches its own throwables
        // anyway.
        return false;
    }

    @Override
    public void onAdded() {
        // reset the stored visit and its token
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.theDosAndDontsOfSoci.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            // Values are copied into fields before the keys are cleared, so they still reach the
            // request. If the request then fails, they are gone from preferences.
            loadUtmParams();
            clearUtmParams();

            apiClient.getVisitHash(utmId,
                    utmSource,
                    utmTerm,
                    utmMedium,
                    utmMatchType,
                    utmContent,
                    utmName,
                    new SetupVisitCallback(this));

          } catch (Throwable throwable) {
            L.e(throwable);
        }
    }

    /**
     * Writes one millisecond timestamp to both the static interceptor field and preferences.
     * commit is synchronous, so the value is on disk when this returns.
     */
    public static void updateVisitRefreshTimer(Context context) {
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("com.veltaren.android.sa.theDosAndDontsOfSoci.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        ed.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 when no refresh time has ever been stored.
        return prefs.getLong("com.veltaren.android.sa.theDosAndDontsOfSoci.visit_refresh_timer", 0);
    }

    private void loadUtmParams() {
        // read the stored utm parameters
        this.utmId = application.getStringFromSharedPref("utm_id");
        this.utmSource = application.getStringFromSharedPref("utm_source");
        this.utmTerm = application.getStringFromSharedPref("utm_term");
        this.utmMedium = application.getStringFromSharedPref("utm_medium");
        this.utmContent = application.getStringFromSharedPref("utm_content");
        this.utmName = application.getStringFromSharedPref("utm_name");
        this.utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    /**
     * Clears the keys listed in Constants.UTM_CONSTANTS_ARRAY, not the literal names read in
     * loadUtmParams.
     */
    private void clearUtmParams() {
        for (int i = 0; i< Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
