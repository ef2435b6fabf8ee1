/*
 * Immutable event carrying the outcome of one course's enrolment attempt: the course id, whether
 * it enrolled, and the reason when not.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {

    public final long courseId;
    public final boolean isEnrolled;
    /** Why enrolment failed; empty on success. */
    public final String errorMessage;

    public CourseEnrollCompleteEvent(long courseId, boolean isEnrolled, String errorMessage) {
        this.courseId = courseId;
        this.isEnrolled = isEnrolled;
        this.errorMessage = errorMessage;
    }
}
