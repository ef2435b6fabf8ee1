/*
 * Paged course lists under the /2.0 paths. The client is built from the same RestAdapter, so it
 * shares the base URL and headers, and page and page_size pick the slice.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.MyCoursesRequest20;

import retrofit.http.GET;
import retrofit.http.Query;

public interface UdemyAPI20 {

    interface UdemyAPI20Client {

        @GET("/2.0/users/me/courses")
        MyCoursesRequest20 getMyCourses(@Query("page") int page, @Query("page_size") int pageSize);

        @GET("/2.0/users/me/archived-courses")
        MyCoursesRequest20 getMyArchivedCourses(@Query("page") int page, @Query("page_size") int pageSize);
    }
}
