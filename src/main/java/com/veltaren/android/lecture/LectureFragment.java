/*
 * Base for lecture screens: it inflates the shared lecture layout and hides the title bar when the
 * stored lecture orientation is landscape. It then lets the subclass bind the content area.
 * showLandscapeLectureTitle shows the bar and hides it again after three seconds, and addVideo
 * gives subclasses a VideoView with its MediaController.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

/** A lecture: its content under a title bar that stays hidden in stored landscape until a tap. */
public abstract class LectureFragment extends Fragment {

    /** How long a shown landscape title stays, in milliseconds. */
    static final long TITLE_SHOWN_MS = 3000;

    public View mLectureActionBarBg;

    /**
     * One shared Runnable, so removeCallbacks can cancel a pending hide.
     */
    private final Runnable hideTitle = () -> mLectureActionBarBg.setVisibility(View.GONE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lecture, container, false);
        mLectureActionBarBg = root.findViewById(R.id.lecture_action_bar_bg);
        // A missing value counts as portrait, so the bar stays visible unless landscape was
        // stored.
        if (getUserSharedPreferences().getInt("com.veltaren.android.sa.theDosAndDontsOfSoci.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        bindContent(root.findViewById(R.id.lecture_content));
        return root;
    }

    protected abstract void bindContent(ViewGroup content);

    MediaController addVideo(ViewGroup content, View.OnClickListener listener) {
        VideoView video = new VideoView(getActivity());
        content.addView(video);
        MediaController controller = new MediaController(getActivity());
        controller.setMediaPlayer(video);
        controller.setAnchorView(video);
        video.setOnClickListener(listener);
        return controller;
    }

    public SharedPreferences getUserSharedPreferences() {
        // Same "UserInfo" file that UdemyApplication manages.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        // Restarts the timer: taps at 0 ms and 2000 ms hide the bar at 5000 ms, not 3000 ms.
        mLectureActionBarBg.removeCallbacks(hideTitle);
        mLectureActionBarBg.postDelayed(hideTitle, TITLE_SHOWN_MS);
    }
}
