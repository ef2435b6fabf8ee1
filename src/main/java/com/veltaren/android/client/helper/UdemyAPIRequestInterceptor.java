/*
 * Adds headers to every request of the shared RestAdapter, taking them from static state that
 * UdemyApplication fills at start and from stored preferences.
 */
package com.veltaren.android.client.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.Constants;

import org.apache.commons.lang3.StringUtils;

import retrofit.RequestInterceptor;

/** Sends the session's bearer token and the stored visit, visitor and country with each request. */
public class UdemyAPIRequestInterceptor implements RequestInterceptor {

    /**
     * Restored by UdemyApplication.onCreate from preferences.
     */
    public static String visitToken;
    public static String visitorToken;
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        // isNotBlank skips null, empty and whitespace-only values, so no header is sent for them.
        if (StringUtils.isNotBlank(UdemyAPIConstants.bearerToken)) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (StringUtils.isNotBlank(visitToken)) {
            request.addHeader("X-Visit", visitToken);
        }
        if (StringUtils.isNotBlank(visitorToken)) {
            request.addHeader("X-Visitor", visitorToken);
        }
        // Read from preferences on every request, and needs the application instance to be set.
        String country = UdemyApplication.getInstance().getStringFromSharedPref(Constants.COUNTRY);
        if (StringUtils.isNotBlank(country)) {
            request.addHeader("X-Country", country);
        }
    }
}
