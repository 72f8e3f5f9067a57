package com.selrotor.com.evernote.android.job;

/**
 * A unit of work run for a {@link JobRequest}; made by a {@link JobCreator} from the request's tag.
 */
public abstract class Job {

    public enum Result {
        SUCCESS, FAILURE, RESCHEDULE
    }

    private volatile boolean canceled;

    protected abstract Result onRunJob(JobRequest request);

    public final void cancel() {
        canceled = true;
    }

    public final boolean isCanceled() {
        return canceled;
    }
}
