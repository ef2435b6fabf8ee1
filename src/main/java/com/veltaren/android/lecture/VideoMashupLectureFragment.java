/*
 * Video mashup lecture that adds a VideoView to the content, with a
 * VideoMashupLectureClickListener on it, and keeps the MediaController in a public field.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;
import android.widget.MediaController;

import unnamed.VideoMashupLectureClickListener;

/** A video mashup lecture screen. */
public class VideoMashupLectureFragment extends LectureFragment {

    public MediaController controller;

    @Override
    protected void bindContent(ViewGroup content) {
        controller = addVideo(content, new VideoMashupLectureClickListener(this));
    }
}
