/*
 * Handles a click on the mashup lecture view: with a stored landscape orientation it shows the
 * landscape lecture title if the action bar background is gone, and then it shows the playback
 * controller when one is set.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupLectureClickListener implements View.OnClickListener {

    final VideoMashupLectureFragment fragment;

    public VideoMashupLectureClickListener(VideoMashupLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing orientation preference counts as portrait, which skips the title.
        if (fragment.getUserSharedPreferences().getInt(
                "com.veltaren.android.sa.theDosAndDontsOfSoci.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
        
        // The controller is shown on every click whatever the orientation; the null check skips it
        // when none is set.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }

}
