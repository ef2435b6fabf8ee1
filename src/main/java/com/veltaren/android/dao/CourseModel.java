package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores courses in one SQLite table; my courses are those flagged is_my_course.
 */
public class CourseModel extends SQLiteOpenHelper {

    private static final String COLUMNS = "id, local_price_amount_micros, local_price_currency_code, is_my_course, sort_order";

    public CourseModel(Context context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, local_price_amount_micros INTEGER,"
                + " local_price_currency_code TEXT, is_my_course INTEGER NOT NULL, sort_order INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored course, or null. */
    public Course load(long id) {
        List<Course> courses = query("SELECT " + COLUMNS + " FROM course WHERE id = ?", String.valueOf(id));
        return courses.isEmpty() ? null : courses.get(0);
    }

    /** My courses in their sort order. */
    public List<Course> loadMyCourses() {
        return query("SELECT " + COLUMNS + " FROM course WHERE is_my_course = ? ORDER BY sort_order, id", "1");
    }

    /** Stores the course as it is, replacing a stored one with its id. */
    public void saveMyCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("is_my_course", course.isMyCourse() ? 1 : 0);
        values.put("sort_order", course.getSortOrder());
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the courses as my courses. */
    public void saveMyCourses(List<Course> courses) {
        for (Course course : courses) {
            course.setIsMyCourse(true);
            saveMyCourse(course);
        }
    }

    /** No stored course stays one of my courses. */
    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        values.put("is_my_course", 0);
        getWritableDatabase().update("course", values, null, null);
    }

    private List<Course> query(String sql, String... args) {
        List<Course> courses = new ArrayList<Course>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Course course = new Course();
                course.setId(cursor.getLong(0));
                course.setLocalPriceAmountMicros(cursor.isNull(1) ? null : cursor.getLong(1));
                course.setLocalPriceCurrencyCode(cursor.getString(2));
                course.setIsMyCourse(cursor.getInt(3) == 1);
                course.setSortOrder(cursor.getInt(4));
                courses.add(course);
            }
        } finally {
            cursor.close();
        }
        return courses;
    }
}
