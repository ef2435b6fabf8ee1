/*
 * PDF lecture whose content area sends clicks to a PdfLectureClickListener bound to this fragment.
 */
package com.veltaren.android.lecture;

import android.view.ViewGroup;

import unnamed.PdfLectureClickListener;

/** A PDF lecture screen. */
public class PDFLectureFragment extends LectureFragment {

    @Override
    protected void bindContent(ViewGroup content) {
        content.setOnClickListener(new PdfLectureClickListener(this));
    }
}
