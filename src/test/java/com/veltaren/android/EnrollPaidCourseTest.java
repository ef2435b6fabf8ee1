/*
 * Checks EnrollPaidCourseHelper.enrollToCourse against the ApiServer and BillingService: each test
 * stores a course priced at 14990000 micros in EUR, signs in with ben-token, enrols and reads the
 * single CourseEnrollCompleteEvent. Whether BillingService holds tx-1 decides whether the store
 * consumes the purchase, and the server's data shows what was enrolled and sent.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.helper.EnrollPaidCourseHelper;

import org.junit.Test;

import store.BillingService;

public class EnrollPaidCourseTest extends AppTest {

    /** Enrols ben in a course that is stored at a local price, and gives the posted event. */
    private CourseEnrollCompleteEvent enroll(long courseId) {
        // The course must be stored locally first; the price 14.99 sent below is these 14990000
        // micros divided by a million.
        new CourseModel(app()).saveMyCourse(new Gson().fromJson(
                "{id:" + courseId + ",localPriceAmountMicros:14990000,localPriceCurrencyCode:EUR}", Course.class));
        UdemyAPIConstants.bearerToken = "ben-token";
        new EnrollPaidCourseHelper().enrollToCourse("tx-1", "store", courseId, 7, "course", null, "SAVE10");
        // Exactly one event, already posted by the time enrollToCourse returns.
        assertEquals(1, events.size());
        return (CourseEnrollCompleteEvent) events.get(0);
    }

    @Test
    public void paidCourseIsEnrolledStoredAndConsumed() {
        // Recorded before enrolling, so the store's consume call succeeds.
        BillingService.recordPurchase("tx-1");
        assertTrue(enroll(104).isEnrolled);
        assertTrue(new CourseModel(app()).load(104).isMyCourse());
        // Index 1 of the served users is the one signed in by ben-token; after the enrolment its
        // course list holds just 104.
        assertEquals("[104]", server.data.getAsJsonArray("users").get(1).getAsJsonObject().get("courses").toString());
        JsonObject sent = server.data.getAsJsonArray("enrolments").get(0).getAsJsonObject();
        assertEquals("14.99 EUR US SAVE10", sent.get("price").getAsString() + " " + sent.get("currency").getAsString()
                + " " + sent.get("country").getAsString() + " " + sent.get("coupon_code").getAsString());
        // A second consume fails, which shows that the helper already consumed tx-1.
        assertFalse("consumed once", BillingService.consume("tx-1", "store"));
    }

    @Test
    public void unpaidPurchaseFailsWithTheStoreMessage() {
        CourseEnrollCompleteEvent event = enroll(104);
        // Without recordPurchase the store refuses, and its message becomes the event's
        // errorMessage.
        assertFalse(event.isEnrolled);
        assertEquals("The store refused to consume purchase tx-1", event.errorMessage);
    }

    @Test
    public void unknownCourseFailsAndStoresNothing() {
        BillingService.recordPurchase("tx-1");
        // 999 is not among the served courses, so the server answers 404.
        assertFalse(enroll(999).isEnrolled);
        // load does not give null here because enroll stored course 999 first.
        assertFalse(new CourseModel(app()).load(999).isMyCourse());
        assertEquals(0, server.data.getAsJsonArray("enrolments").size());
        // The purchase is still held, so a failed enrolment does not consume it; this consume also
        // empties the static purchase set for later tests.
        assertTrue(BillingService.consume("tx-1", "store"));
    }
}
