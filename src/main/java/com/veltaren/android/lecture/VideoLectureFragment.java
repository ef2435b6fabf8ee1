/*
 * Video lecture that adds a VideoView to the content, with a VideoLectureClickListener on it, and
 * keeps the MediaController in a public field.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;
import android.widget.MediaController;

import unnamed.VideoLectureClickListener;

/** A video lecture screen. */
public class VideoLectureFragment extends LectureFragment {

    public MediaController controller;

    @Override
    protected void bindContent(ViewGroup content) {
        controller = addVideo(content, new VideoLectureClickListener(this));
    }
}
