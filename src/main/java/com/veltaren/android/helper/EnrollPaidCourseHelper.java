/*
 * Enrolls the user in a paid course by reading the cached course for its local price and the
 * stored country, calling the paid-enroll API, saving the returned course as one of the user's
 * courses and consuming the payment transaction. The outcome reaches callers only through the
 * posted event, never by return value or exception.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Enrolls the user in a paid course and posts a {@link CourseEnrollCompleteEvent}
 * with either success or the failure message.
 */
public class EnrollPaidCourseHelper {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    PaymentController paymentController;
    @Inject
    EventBus eventBus;
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyApplication application;

    /**
     * Injection runs in the constructor, so every injected field is ready as soon as an instance
     * exists.
     */
    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(String transactionId, String paymentMethodId, long courseId,
                               long priceId, String src, String args, String couponCode) {
        boolean isEnrolled = false;
        String errorMsg = "";
        try {
            // load the course to read its local price
            Course course = courseModel.load(courseId);

            // fall back to "US" when no country is stored
            String country = application.getStringFromSharedPref("com.veltaren.android.sa.theDosAndDontsOfSoci.country");
            if (StringUtils.isBlank(country)) {
                country = "US";
            }

            // Micros become a currency amount, e.g. 19990000 micros gives 19.99f. A null amount
            // sends 0 and a blank currency code sends USD.
            Course myCourse = apiClient.enrollPaidCourse(courseId, paymentMethodId, priceId, src, args,
                    course.getLocalPriceAmountMicros() != null ? (float)course.getLocalPriceAmountMicros()/1000000 : 0f,
                    StringUtils.isNotBlank(course.getLocalPriceCurrencyCode()) ? course.getLocalPriceCurrencyCode() : "USD",
                    country, couponCode);
            myCourse.setIsMyCourse(true);

            // The course is saved before the transaction is consumed, so a failing save leaves the
            // purchase unconsumed and reports failure.
            courseModel.saveMyCourse(myCourse);

            if (myCourse != null) {
                paymentController.consume(transactionId, paymentMethodId);
            }

            isEnrolled = true;
        } catch (Throwable error) {
            L.e(error);
            // errorMsg stays empty on success. On failure it carries the throwable's message,
            // which may be null.
            errorMsg = error.getMessage();
        } finally {
            // post the result
            eventBus.post(new CourseEnrollCompleteEvent(courseId, isEnrolled, errorMsg));
        }
    }
}
