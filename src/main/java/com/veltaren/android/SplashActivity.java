/*
 * Splash screen that posts a SplashNavigationTask on each resume. That task later sends the user
 * to login or home through the static navigate methods, which start the target and finish the
 * splash.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashNavigationTask;

public class SplashActivity extends Activity {

    public UdemyApplication application;
    public boolean hasDeeplink;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // A launch intent carrying a data URI counts as a deep link.
        hasDeeplink = getIntent().getData() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Posting defers the task until after onResume returns; the visible flag lets it check the
        // screen is still in front.
        new Handler().post(new SplashNavigationTask(this));
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void navigateToLogin(SplashActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public static void navigateToHome(SplashActivity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
