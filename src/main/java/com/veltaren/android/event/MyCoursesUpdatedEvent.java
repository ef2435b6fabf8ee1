/*
 * Immutable event reporting a my-courses update: whether it succeeded, whether more pages are
 * still on the way, and a count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    public final boolean success;
    /** True when more pages are being fetched after this event. */
    public final boolean loadingMorePages;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean loadingMorePages, int count) {
        this.success = success;
        this.loadingMorePages = loadingMorePages;
        this.count = count;
    }
}
