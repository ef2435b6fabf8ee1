package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLectureTouchListener implements View.OnTouchListener {

    final ArticleLectureFragment fragment;

    public ArticleLectureTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is handled. Both paths return false, so the touch is never consumed
        // and other handlers still receive it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The portrait default means a missing preference never shows the landscape title.
            if (fragment.getUserSharedPreferences().getInt(
                    "com.veltaren.android.sa.theDosAndDontsOfSoci.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
                if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                    fragment.showLandscapeLectureTitle();
                }
                return false;
            }
        }
        return false;
    }

}
