/*
 * Base for sync jobs whose work runs through onSafeRun and which can batch CourseModel writes into
 * one transaction.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.dao.CourseModel;

import javax.inject.Inject;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    @Inject transient CourseModel syncCourseModel;

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        super(requiresNetwork, groupId, priority);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, int groupNumber) {
        // Appends the number to the group name: "sync" and 2 make "sync2", giving each number its
        // own serial group.
        super(requiresNetwork, groupId + groupNumber, priority);
    }

    protected abstract void onSafeRun();

    @Override
    public void onRun() {
        onSafeRun();
    }

    /** Runs the block in one database transaction on the calling thread. */
    protected void runSyncDbBlock(SyncDbBlock block) {
        SQLiteDatabase db = syncCourseModel.getWritableDatabase();
        db.beginTransaction();
        // setTransactionSuccessful is reached only when the block returns; if it throws,
        // endTransaction rolls every write back and the exception goes on to the job.
        try {
            block.run(syncCourseModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public interface SyncDbBlock {
        void run(CourseModel courseModel);
    }
}
