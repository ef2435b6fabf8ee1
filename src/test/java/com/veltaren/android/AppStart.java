/*
 * Reuses AppTest's launch and event capture, so everything printed comes from the same server data
 * and EventBus subscription that the tests use.
 */
package com.veltaren.android;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host here: launches the splash with the stored token
 * -Dtoken (or none) and the deep link -Ddeeplink (or none), then prints the screen that opened and, on
 * home, what the sync stored. Not a test: the default test run leaves it out.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        String deepLink = System.getProperty("deeplink");
        // An unset property gives null, which launches without a deep link.
        Intent opened = launch(System.getProperty("token"), deepLink == null ? null : Uri.parse(deepLink));
        System.out.println("Opened: " + opened.getComponent().getShortClassName());
        if (opened.getComponent().getClassName().equals(HomeActivity.class.getName())) {
            Robolectric.buildActivity(HomeActivity.class, opened).setup();
            // A fixed pause rather than waitFor, since no particular event is expected; whatever
            // other threads post after it is not printed.
            Thread.sleep(2000);
            events.forEach(event -> System.out.println("Event: " + event.getClass().getSimpleName()));
            // The try block closes the CourseModel once both loads are done.
            try (CourseModel courseModel = new CourseModel(app())) {
                System.out.println("My courses stored: " + courseModel.loadMyCourses().size());
                for (Course course : courseModel.loadMyCourses()) {
                    System.out.println("Course " + course.getId() + " at " + course.getSortOrder() + ", price in micros "
                            + course.getLocalPriceAmountMicros() + " " + course.getLocalPriceCurrencyCode());
                }
            }
        }
    }
}
