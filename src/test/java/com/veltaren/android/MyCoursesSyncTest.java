/*
 * Runs UpdateMyCourses against the ApiServer and checks the MyCoursesUpdatedEvent and
 * MyCoursesZeroStateEvent it posts and what CourseModel stores. A user with few courses gets one
 * full sync; a user given 180 courses gets a first partial event at 100 and then further pages,
 * with sort orders running on from the courses list into the archived list. Offline-ready course
 * ids in preferences are fetched and the set is then removed, also when it holds a bad id.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.Set;

import org.junit.Test;

public class MyCoursesSyncTest extends AppTest {

    private static final String OFFLINE_READY = PREFIX + "offline_ready";
    private final CourseModel courses = new CourseModel(app());

    /** Syncs the token's user and waits for the sync's first n events. */
    private MyCoursesUpdatedEvent sync(String token, int n) throws InterruptedException {
        // n counts all events of the test, including those of an earlier sync in it.
        UdemyAPIConstants.bearerToken = token;
        app().jobExecuter.addJob(new UpdateMyCourses(true, false));
        waitFor(() -> events.size() >= n);
        // null when the nth event is of another kind, such as the zero-state event.
        return events.get(n - 1) instanceof MyCoursesUpdatedEvent ? (MyCoursesUpdatedEvent) events.get(n - 1) : null;
    }

    @Test
    public void fewCoursesMakeAFullSync() throws Exception {
        // Stored as one of the user's courses, though the served user doesn't list it.
        courses.saveMyCourse(new Gson().fromJson("{id:104,isMyCourse:true}", Course.class));
        MyCoursesUpdatedEvent event = sync("ana-token", 1);
        // The ana-token user's three served courses arrive at once, so a single event comes with
        // no pages to follow.
        assertTrue(event.success && !event.loadingMorePages && event.count == 3);
        assertEquals(3, courses.loadMyCourses().size());
        // Sort order is the 0-based position in the served lists, as the archived-course checks
        // below also show.
        assertEquals(2, courses.load(103).getSortOrder());
        // A full sync unmarks a stored course that the server does not list.
        assertFalse(courses.load(104).isMyCourse());
    }

    @Test
    public void manyCoursesMakeAPartialSyncThenFetchEachPage() throws Exception {
        JsonObject user = server.data.getAsJsonArray("users").get(1).getAsJsonObject();
        // 1000 to 1119 go to the user's courses and 1120 to 1179 to archived, 180 in all, added to
        // the served data before the sync.
        for (int id = 1000; id < 1180; id++) {
            JsonObject course = new JsonObject();
            course.addProperty("id", id);
            server.data.getAsJsonArray("courses").add(course);
            user.getAsJsonArray(id < 1120 ? "courses" : "archived").add(new JsonPrimitive(id));
        }
        // The fourth event carries the total of 180.
        assertEquals(180, sync("ben-token", 4).count);
        MyCoursesUpdatedEvent first = (MyCoursesUpdatedEvent) events.get(0);
        // The first event comes after the first 100 courses and says more pages are loading.
        assertTrue(first.loadingMorePages && first.count == 100);
        assertEquals(180, courses.loadMyCourses().size());
        // 1100 is the 101st course, so position 100; 1120, the first archived one, follows the 120
        // courses at 120, and 1170 lies 50 further on.
        assertEquals(100, courses.load(1100).getSortOrder());
        assertEquals(120, courses.load(1120).getSortOrder());
        assertEquals(170, courses.load(1170).getSortOrder());
        // Waits until no thread with the "pool-" names of Executors' default thread factory is
        // left, so no page fetch outlives this test's server.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-")));
    }

    @Test
    public void noCoursesPostZeroState() throws Exception {
        sync("ben-token", 1);
        // The ben-token user has no served courses, so the zero-state event comes instead of an
        // update.
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);
    }

    @Test
    public void offlineReadyCoursesAreFetchedAndABadIdDropsTheSet() throws Exception {
        // The sync fetches course 105 from this set and then removes the set.
        prefs().edit().putStringSet(OFFLINE_READY, Set.of("105")).commit();
        sync("ana-token", 1);
        // Waits on both because the fetch and the removal happen after the sync's event.
        waitFor(() -> courses.load(105) != null && !prefs().contains(OFFLINE_READY));

        prefs().edit().putStringSet(OFFLINE_READY, Set.of("bad")).commit();
        // n is 2 because the first sync's event is still the first in the list.
        sync("ana-token", 2);
        // A non-numeric id still ends with the whole set removed.
        waitFor(() -> !prefs().contains(OFFLINE_READY));
    }
}
