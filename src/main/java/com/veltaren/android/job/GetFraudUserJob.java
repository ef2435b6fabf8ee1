/*
 * Asks the API whether a user id is flagged and records the answer in the can_buy_courses
 * preference of UserInfo. A returned user with the same id sets it to false, and a 404 response
 * sets it to true. Any other result or error leaves the stored value unchanged.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient EventBus eventBus;
    @Inject transient UdemyApplication application;
    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int groupId) {
        super(true, Priority.USER_FACING, groupId);
        this.userId = userId;
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Retries on every throwable except the not-authorized case that isNotAuth405Exception
     * recognises. onRun catches everything itself, so only throwables escaping outside it reach
     * this check.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return !isNotAuth405Exception(e);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences preferences = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = apiClient.checkFraudUser(userId);
            // The flag is written only when the returned user's id equals the requested one; a
            // null or different user writes nothing.
            if (user != null && user.getId().longValue() == userId.longValue()) {
                preferences.edit().putBoolean("com.veltaren.android.sa.theDosAndDontsOfSoci.can_buy_courses", false).commit();
            }
        } catch (Throwable throwable) {
            /**
             * if returned 404 which means user_id is not fraud user,
             * so we allow buy course
             */
            if(throwable instanceof RetrofitError)  {
                RetrofitError retrofitError = (RetrofitError)throwable;
                // Only a 404 with a response counts as "not flagged". Network errors without a
                // response and other statuses are ignored.
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
                    preferences.edit().putBoolean("com.veltaren.android.sa.theDosAndDontsOfSoci.can_buy_courses", true).commit();
                }
            }
        }
    }
}
