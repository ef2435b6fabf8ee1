/*
 * Handles a click on the PDF lecture view: when the stored lecture orientation is landscape and
 * the action bar background is gone, it shows the landscape lecture title; otherwise nothing
 * happens.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener implements View.OnClickListener {

    final PDFLectureFragment fragment;

    public PdfLectureClickListener(PDFLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing orientation preference counts as portrait, so the title is then not shown.
        if (fragment.getUserSharedPreferences().getInt(
                "com.veltaren.android.sa.theDosAndDontsOfSoci.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
    }

}
