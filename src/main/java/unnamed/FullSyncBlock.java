/*
 * Full replacement of my courses, meant to run inside LifecycleBoundJob's transaction.
 */
package unnamed;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.LifecycleBoundJob;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Makes the given courses the whole of my courses: stored ones not among them stop being mine. */
public class FullSyncBlock implements LifecycleBoundJob.SyncDbBlock {

    final UpdateMyCourses job;
    final List<Course> courses;

    public FullSyncBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run(CourseModel courseModel) {
        // Clearing first unflags every stored course and saving then reflags the given ones. When
        // run through runSyncDbBlock, a failure in between is rolled back.
        courseModel.clearMyCourses();
        courseModel.saveMyCourses(courses);
    }
}
