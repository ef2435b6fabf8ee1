/*
 * Job that fetches one course over the API and upserts it into CourseModel, first copying the
 * stored row's flag and sort order onto the fetched course.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/** Fetches one course and stores it, keeping its stored my-course flag and sort order. */
public class GetCourse extends UdemyBaseJob {

    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient CourseModel courseModel;
    private final Long courseId;

    public GetCourse(Long courseId) {
        // Needs network and runs at SYNC priority, the lower of the two.
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        Course course = apiClient.getCourse(courseId);
        // Without this copy the save would overwrite both columns with whatever the fetched course
        // holds.
        Course stored = courseModel.load(courseId);
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.saveMyCourse(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries any failure except a 401 or 405 answer.
        return !isNotAuth405Exception(throwable);
    }
}
