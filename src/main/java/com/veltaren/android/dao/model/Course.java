/*
 * Gson-mapped course: the server's fields plus the my-course flag and sort order, which
 * CourseModel also keeps in its own columns.
 */
package com.veltaren.android.dao.model;

public class Course {

    private long id;
    private Long localPriceAmountMicros;
    private String localPriceCurrencyCode;
    /**
     * Also serialized into the stored JSON, but CourseModel reads it back from its column instead.
     */
    private boolean isMyCourse;
    private int sortOrder;

    public long getId() {
        return id;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
