/*
 * Article lecture whose content area reports touches to an ArticleLectureTouchListener bound to
 * this fragment.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;

import unnamed.ArticleLectureTouchListener;

/** An article lecture screen. */
public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected void bindContent(ViewGroup content) {
        content.setOnTouchListener(new ArticleLectureTouchListener(this));
    }
}
