/*
 * Gson mapping of one page of the user's courses.
 */
package com.veltaren.android.dao.model;

import java.util.List;

/** One page of the user's courses, with the count of all of them. */
public class MyCoursesRequest20 {

    /**
     * Total over all pages: 45 at page_size 20 is three pages.
     */
    private int count;
    private List<Course> results;

    public int getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
