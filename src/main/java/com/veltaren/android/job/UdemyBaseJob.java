/*
 * Base for the app's jobs: its constructors turn a priority, a network need and an optional group
 * into the queue's Params.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

/** A job of the app's queue. Jobs are not persisted: they hold injected members. */
public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        // A null group puts the job in no group, so it is not serialized with others.
        this(requiresNetwork, null, priority);
    }

    /** Jobs of one group run one at a time, in order. */
    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int groupId) {
        // Group 3 becomes the group name "3".
        this(requiresNetwork, String.valueOf(groupId), priority);
    }

    UdemyBaseJob(boolean requiresNetwork, String groupId, Priority priority) {
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId));
    }

    /** True when the server answered that the request was not authorised (401 or 405). */
    protected static boolean isNotAuth405Exception(Throwable throwable) {
        // Errors without a response, such as lost connections, give false.
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null) {
            int status = ((RetrofitError) throwable).getResponse().getStatus();
            return status == 401 || status == 405;
        }
        return false;
    }
}
