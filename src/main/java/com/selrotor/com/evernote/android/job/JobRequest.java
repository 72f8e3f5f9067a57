package com.selrotor.com.evernote.android.job;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A job waiting to be run: its id and the tag that names its {@link Job}.
 */
public final class JobRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int jobId;
    private final String tag;

    private JobRequest(String tag) {
        this.jobId = NEXT_ID.getAndIncrement();
        this.tag = tag;
    }

    public int getJobId() {
        return jobId;
    }

    public String getTag() {
        return tag;
    }

    /** Hands the request to the manager, which keeps it until the job service runs it. */
    public int schedule() {
        JobManager.instance().schedule(this);
        return jobId;
    }

    public static final class Builder {
        private final String tag;

        public Builder(String tag) {
            this.tag = tag;
        }

        public JobRequest build() {
            return new JobRequest(tag);
        }
    }
}
