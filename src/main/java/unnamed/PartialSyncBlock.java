/*
 * Saves the first pages' courses as mine through LifecycleBoundJob.runSyncDbBlock.
 */
package unnamed;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.LifecycleBoundJob;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Writes the first pages as my courses and keeps the others, since more pages follow. */
public class PartialSyncBlock implements LifecycleBoundJob.SyncDbBlock {

    final UpdateMyCourses job;
    final List<Course> courses;

    public PartialSyncBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run(CourseModel courseModel) {
        // Unlike FullSyncBlock it clears nothing, so stored courses missing from these pages keep
        // their flag until a full sync.
        courseModel.saveMyCourses(courses);
    }
}
