/*
 * Declares the Retrofit endpoints that AppModule builds into one client: the signed-in user, the
 * fraud check, a course, paid enrolment and visit setup.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UdemyAPI {

    interface UdemyAPIClient {

        /**
         * Returns the body directly, so the call blocks the calling thread and a failure arrives
         * as a thrown RetrofitError.
         */
        @GET("/users/me")
        User getMe();

        /** Answers 404 when the user is not a fraud. */
        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") Long courseId);

        @FormUrlEncoded
        @POST("/courses/{id}/enroll")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("payment_method_id") String paymentMethodId,
                                @Field("price_id") long priceId, @Field("src") String src, @Field("args") String args,
                                @Field("price") float price, @Field("currency") String currency,
                                @Field("country") String country, @Field("coupon_code") String couponCode);

        /**
         * Asynchronous: the result or failure goes to the callback instead of being returned.
         */
        @GET("/visits")
        void getVisitHash(@Query("utm_id") String id, @Query("utm_source") String source, @Query("utm_term") String term,
                          @Query("utm_medium") String medium, @Query("utm_matchtype") String matchType,
                          @Query("utm_content") String content, @Query("utm_name") String name, Callback<Visit> callback);
    }
}
