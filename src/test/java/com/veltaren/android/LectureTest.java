/*
 * Checks, for the article, PDF, video and mashup lecture fragments, that a tap shows the hidden
 * title background only while the stored lecture orientation is 2, that on the video fragments it
 * also shows the MediaController, and that the title hides again within four seconds. Each
 * fragment is added to a plain host Activity, and the orientation preference changes between taps,
 * so it is read when a tap is handled, not when the fragment is set up.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.veltaren.android.lecture.ArticleLectureFragment;
import com.veltaren.android.lecture.LectureFragment;
import com.veltaren.android.lecture.PDFLectureFragment;
import com.veltaren.android.lecture.VideoLectureFragment;
import com.veltaren.android.lecture.VideoMashupLectureFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LectureTest extends AppTest {

    /**
     * Stored as an int; the test uses 2 and 1.
     */
    private static final String ORIENTATION = PREFIX + "user.lecture_orientation";

    /** Taps the middle of the lecture's content. */
    private static void tap(LectureFragment fragment) {
        View root = fragment.getView();
        long now = SystemClock.uptimeMillis();
        // Horizontally centred, three quarters of the way down the root view.
        float x = root.getWidth() / 2f;
        float y = root.getHeight() * 3 / 4f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, so the pair is handled as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapShowsTheHiddenTitleOnlyInLandscapeAndVideoTapsShowTheController() throws Exception {
        LectureFragment[] fragments = {new ArticleLectureFragment(), new PDFLectureFragment(),
                new VideoLectureFragment(), new VideoMashupLectureFragment()};
        for (LectureFragment fragment : fragments) {
            prefs().edit().putInt(ORIENTATION, 2).commit();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // commitNow attaches the fragment synchronously, so its views exist for the check
            // below.
            host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            // Hidden right after setup, even with orientation 2 stored.
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());

            prefs().edit().putInt(ORIENTATION, 1).commit();
            tap(fragment);
            // With orientation 1 stored, the tap leaves the title hidden.
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());

            prefs().edit().putInt(ORIENTATION, 2).commit();
            tap(fragment);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            // Matches VideoLectureFragment and VideoMashupLectureFragment, whose public controller
            // field is read by reflection.
            if (fragment.getClass().getSimpleName().startsWith("Video")) {
                assertTrue(((MediaController) fragment.getClass().getField("controller").get(fragment)).isShowing());
            }
            // Advances the main looper's clock by four seconds, which runs the delayed hide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        }
    }
}
