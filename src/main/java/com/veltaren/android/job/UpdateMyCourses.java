/*
 * Syncs the user's active and archived course lists from the API into local storage. onSafeRun
 * fetches page one, with 50 items, of each list and assigns sort orders. It then either writes
 * everything with FullSyncBlock, or writes a partial set and fans out later pages on a four-thread
 * pool as CoursePageFetchTask instances, each of which saves with PageSyncBlock and posts a
 * progress event. The job and those tasks share pendingCourses, which is locked while appended to,
 * and archivedSortStart. After a non-empty sync, a separate thread queues a GetCourse job for each
 * id in the offline-ready preference set.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.PartialSyncBlock;
import unnamed.FullSyncBlock;
import unnamed.PageSyncBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    /**
     * Prefix handed to Utils.isJobTimeoutReached to limit how often this sync runs.
     */
    public static final String KEY_PREFIX = "timeout_mycourses";
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient UdemyAPI20.UdemyAPI20Client apiClient20;
    @Inject public transient CourseModel courseModel;
    @Inject transient EventBus eventBus;
    @Inject transient JobExecuter jobExecuter;
    @Inject transient UdemyApplication application;
    /**
     * Set only by the two-boolean constructor. It skips the timeout check but not the bearer-token
     * check.
     */
    private transient boolean forceRun = false;
    /**
     * Collects every course fetched in this run. Page tasks append to it under its lock and report
     * its size as the course count.
     */
    private transient List<Course> pendingCourses = new ArrayList<Course>();
    /**
     * First sort order for archived courses, equal to the capped active count. It is set before
     * any page task is submitted.
     */
    private transient int archivedSortStart = 0;

    private final Priority priority;

    public UpdateMyCourses(boolean isSync) {
        // isSync picks both the base job's sync flag and SYNC versus USER_FACING priority.
        super(isSync, "c", isSync? Priority.SYNC : Priority.USER_FACING);
        priority = isSync? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean isSync, int groupId) {
        super(isSync, "c", isSync? Priority.SYNC : Priority.USER_FACING, groupId);
        priority = isSync? Priority.SYNC : Priority.USER_FACING;
    }


    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(int groupId) {
        this(false, groupId);
    }

    public UpdateMyCourses(boolean forceRun, boolean isSync) {
        this(isSync);
        this.forceRun = forceRun;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public void onAdded() {
        // do nothing here for now
    }

    @Override
    protected void onSafeRun() {
        boolean loadingMorePages = false;
        int courseCount = -1;

        try {
            long start = System.nanoTime();
            // Nothing runs without a bearer token. With one, the sync runs when the KEY_PREFIX
            // timeout has passed or forceRun is set.
            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken) &&
                    (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRun)) {

                // fetch the first page of mycourses/
                MyCoursesRequest20 myCoursesRequest20 = apiClient20.getMyCourses(1, 50);

                // fetch the first page of archivedcourses/
                MyCoursesRequest20 myArchivedCoursesRequest20 = apiClient20.getMyArchivedCourses(1, 50);

                // The expected total caps active courses at 300 and archived at 100, e.g. counts
                // 420 and 30 give 300 + 30 = 330.
                int totalSize  = (myCoursesRequest20.getCount() > 300 ? 300 : myCoursesRequest20.getCount()) +
                        (myArchivedCoursesRequest20.getCount() > 100 ? 100 : myArchivedCoursesRequest20.getCount());

                L.d ("totalSize: " + totalSize);

                List<Course> courseList = myCoursesRequest20.getResults();
                // courseList is the active results list itself with archived results appended, so
                // courseCount counts both first pages.
                courseList.addAll(myArchivedCoursesRequest20.getResults());

                // assign the sort order
                int sortOrder = 0;
                for (Course course : courseList) {
                    course.setSortOrder(sortOrder++);
                }
                courseCount = courseList.size();

                final int ourCoursesCount = myCoursesRequest20.getCount()>300?300:myCoursesRequest20.getCount();
                final int archivedCoursesCount = myArchivedCoursesRequest20.getCount()>100?100:myArchivedCoursesRequest20.getCount();
                // then archived courses follow the capped active count
                archivedSortStart = ourCoursesCount;
                sortOrder = archivedSortStart;
                // First-page archived courses are renumbered from the capped active count, e.g.
                // 120 active courses put the first archived one at 120.
                for (Course course : myArchivedCoursesRequest20.getResults()) {
                    course.setSortOrder(sortOrder++);
                }
                // When both counts are zero, only the zero-state event is posted; nothing is
                // stored and the offline sync does not start.
                if (ourCoursesCount!=0 || archivedCoursesCount!=0) {
                    long apiDone = System.nanoTime();
                    L.d("PERF api call took %.4f ms", (apiDone - start) / 1000000.0);

                    // More expected than fetched means later pages exist, e.g. a total of 330 with
                    // 80 fetched. loopMyCourses returns without waiting for those pages, so the
                    // event below goes out with loadingMorePages true before they arrive.
                    if (totalSize > courseList.size()) {
                        runSyncDbBlock(new PartialSyncBlock(this, courseList));

                        this.pendingCourses.addAll(courseList);
                        loadingMorePages = true;
                        loopMyCourses(ourCoursesCount, archivedCoursesCount, totalSize);
                    } else {
                        runSyncDbBlock(new FullSyncBlock(this, courseList));
                    }
                    long disk = System.nanoTime();
                    L.d("PERF writing to disk took %.4f ms", (disk - apiDone) / 1000000.0);
                    eventBus.post(new MyCoursesUpdatedEvent(true, loadingMorePages, courseCount));
                    //Sync offline ready courses
                    new Thread(new OfflineReadyCoursesSyncTask()).start();
                }else{
                    eventBus.post(new MyCoursesZeroStateEvent());
                }
            }
        } catch (Throwable throwable) {
            L.e(throwable);
            // On failure, an unsuccessful update event is posted unless it is the not-authorized
            // case. Its count is -1 if the first pages never arrived.
            if (!isNotAuth405Exception(throwable)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, loadingMorePages, courseCount));
            }
        }
    }

    /**
     * Submits one task per remaining page, then shuts the pool down without waiting, so the tasks
     * finish in the background. Active pages run from 2 up to at most 6, which covers 300 courses,
     * and archived pages only include page 2, which covers 100. For example, 170 active courses
     * submits pages 2, 3 and 4, stopping once itemCount reaches 200.
     */
    public void loopMyCourses(long ourCoursesCount, long archivedCoursesCount, int totalSize) {
        int poolSize = 4;
        ExecutorService execs = Executors.newFixedThreadPool(poolSize);

        // limit the number of pages fetched
        int page = 2;
        int itemCount = 50;
        while (itemCount < ourCoursesCount && page <= 6) {
            execs.submit(new CoursePageFetchTask(page++, false, totalSize));
            itemCount += 50;
        }

        page = 2;
        itemCount = 50;
        while (itemCount < archivedCoursesCount && page <= 2) {
            execs.submit(new CoursePageFetchTask(page++, true, totalSize));
            itemCount += 50;
        }
        execs.shutdown();
    }

    public class CoursePageFetchTask implements Runnable {
        int page = 0;
        boolean archived = false;
        int totalSize = 0;

        private CoursePageFetchTask(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            try {
                List<Course> courses;
                boolean loadingMorePages = false;

                if (archived) {
                    courses = apiClient20.getMyArchivedCourses(this.page, 50).getResults();
                } else {
                    courses = apiClient20.getMyCourses(this.page, 50).getResults();
                }

                // Sort order continues from the page's position (archived: after the active
                // ones); page 3 starts at 100.
                int sortOrder = (archived ? archivedSortStart : 0) + (page-1) * 50;
                for (Course course : courses) {
                    course.setSortOrder(sortOrder++);
                }

                if (courses != null) {
                    // Appending, writing the page and posting the event happen under one lock, so
                    // page writes from these tasks are serialised and each posted size counts only
                    // completed pages.
                    synchronized (pendingCourses) {
                        pendingCourses.addAll(courses);
                        runSyncDbBlock(new PageSyncBlock(this, courses));
                        eventBus.post(new MyCoursesUpdatedEvent(true, loadingMorePages, pendingCourses.size()));
                    }
                }
            } catch (Throwable t) {
                L.e(t);
            }
        }
    }

    /**
     * Queues a GetCourse job for each stored offline-ready course id, removing each id from the
     * set as it is queued, then deletes the preference once the set is empty.
     */
    class OfflineReadyCoursesSyncTask implements Runnable {

        private OfflineReadyCoursesSyncTask() {
        }

        @Override
        public void run() {
            SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                //Sync offline ready courses
                if (prefs.contains("com.veltaren.android.sa.theDosAndDontsOfSoci.offline_ready")) {
                    Set<String> courseIDs = prefs.getStringSet("com.veltaren.android.sa.theDosAndDontsOfSoci.offline_ready", null);
                    if (courseIDs != null && courseIDs.size() > 0) {
                        // add all job and remove from list
                        for (Iterator<String> iterator = courseIDs.iterator(); iterator.hasNext(); ) {
                            String courseId = iterator.next();
                            // Long.valueOf throws on a non-numeric id. The catch below then
                            // deletes the whole preference, so any remaining ids are never queued.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseId)));
                            iterator.remove();
                        }
                        if (courseIDs.size() > 0) {
                            // should not happen
                            prefs.edit().putStringSet("com.veltaren.android.sa.theDosAndDontsOfSoci.offline_ready", courseIDs).commit();
                        } else {
                            prefs.edit().remove("com.veltaren.android.sa.theDosAndDontsOfSoci.offline_ready").commit();
                        }
                    } else {
                        // A null or empty stored set is simply deleted.
                        prefs.edit().remove("com.veltaren.android.sa.theDosAndDontsOfSoci.offline_ready").commit();
                    }
                }
            } catch (Throwable throwable) {
                // reset
                L.e(throwable);
                prefs.edit().remove("com.veltaren.android.sa.theDosAndDontsOfSoci.offline_ready").commit();
            }
        }
    }
}
