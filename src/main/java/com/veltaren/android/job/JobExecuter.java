/*
 * Wraps one JobManager for the whole app.
 */
package com.veltaren.android.job;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.UdemyApplication;

/** Runs the app's jobs on one queue, each injected from the object graph when it is added. */
public class JobExecuter {

    private final JobManager jobManager;

    public JobExecuter(Context context) {
        // The injector reads the static graph at each injection, so UdemyApplication must have
        // created it before the first addJob.
        jobManager = new JobManager(context, new Configuration.Builder(context)
                .injector(job -> UdemyApplication.getObjectGraph().inject(job)).build());
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
