/*
 * Adds one fetched page to my courses through LifecycleBoundJob.runSyncDbBlock.
 */
package unnamed;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.LifecycleBoundJob;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Writes one more fetched page as my courses. */
public class PageSyncBlock implements LifecycleBoundJob.SyncDbBlock {

    final UpdateMyCourses.CoursePageFetchTask task;
    final List<Course> courses;

    public PageSyncBlock(UpdateMyCourses.CoursePageFetchTask task, List<Course> courses) {
        this.task = task;
        this.courses = courses;
    }

    @Override
    public void run(CourseModel courseModel) {
        // Clears nothing, so flags set by earlier pages stay; a course repeated across pages is
        // just replaced by id.
        courseModel.saveMyCourses(courses);
    }
}
