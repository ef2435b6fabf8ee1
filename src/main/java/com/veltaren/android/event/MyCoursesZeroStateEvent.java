package com.veltaren.android.event;

/** The user has neither active nor archived courses. */
public class MyCoursesZeroStateEvent {
}
