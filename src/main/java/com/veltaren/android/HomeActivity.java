/*
 * Shows home and queues an UpdateMyCourses sync on the application's JobExecuter each time the
 * activity is created.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;

import com.veltaren.android.job.UpdateMyCourses;

/** Home: syncs my courses when it opens. */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((UdemyApplication) getApplication()).jobExecuter.addJob(new UpdateMyCourses());
    }
}
