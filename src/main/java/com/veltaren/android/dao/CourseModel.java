/*
 * Wraps the courses.db SQLite file: each row keeps a course's id, my-course flag and sort order as
 * columns and the whole course as Gson JSON. Reads rebuild courses from the JSON and then take the
 * flag from its column, so clearing flags in the column alone is enough. Writes replace by id.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

/** Stores courses as JSON in one SQLite table; my courses are those flagged is_my_course. */
public class CourseModel extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    public CourseModel(Context context) {
        // Version 1; onUpgrade runs only when this number is raised.
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, is_my_course INTEGER NOT NULL,"
                + " sort_order INTEGER NOT NULL, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored course, or null. */
    public Course load(long id) {
        List<Course> courses = query("SELECT json, is_my_course FROM course WHERE id = ?", String.valueOf(id));
        return courses.isEmpty() ? null : courses.get(0);
    }

    /** My courses in their sort order. */
    public List<Course> loadMyCourses() {
        return query("SELECT json, is_my_course FROM course WHERE is_my_course = ? ORDER BY sort_order, id", "1");
    }

    /** Stores the course as it is, replacing a stored one with its id. */
    public void saveMyCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        // The boolean is stored as 1 or 0, which query compares with 1.
        values.put("is_my_course", course.isMyCourse());
        values.put("sort_order", course.getSortOrder());
        values.put("json", gson.toJson(course));
        // A row with the same id is replaced whole, so every column is rewritten.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMyCourses(List<Course> courses) {
        for (Course course : courses) {
            // Sets the flag on the caller's own objects before each save.
            course.setIsMyCourse(true);
            saveMyCourse(course);
        }
    }

    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        values.put("is_my_course", false);
        // No where clause: every row is unflagged but kept, so its JSON can still be loaded by id.
        getWritableDatabase().update("course", values, null, null);
    }

    private List<Course> query(String sql, String... args) {
        List<Course> courses = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Course course = gson.fromJson(cursor.getString(0), Course.class);
                // Needed because the stored JSON still carries the flag as it was saved, and
                // clearMyCourses leaves that JSON untouched.
                course.setIsMyCourse(cursor.getInt(1) == 1);
                courses.add(course);
            }
        }
        return courses;
    }
}
