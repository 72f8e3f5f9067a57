package com.selrotor.com.evernote.android.job;

import android.content.Context;

import com.selrotor.core.log.ILogger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The link between a platform job service and the {@link JobManager}.
 */
public interface JobProxy {

    final class Common {

        public static final ThreadFactory COMMON_THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AndroidJob-" + count.incrementAndGet());
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        };

        private final JobManager manager;
        private final ILogger logger;
        private final int jobId;

        public Common(Context context, ILogger logger, int jobId) {
            this.manager = JobManager.create(context);
            this.logger = logger;
            this.jobId = jobId;
        }

        /**
         * The pending request of this job id, or null. markStarting takes it off the pending list, so
         * it runs once.
         */
        public JobRequest getPendingRequest(boolean cleanUp, boolean markStarting) {
            return markStarting ? manager.takeJobRequest(jobId) : manager.getJobRequest(jobId);
        }

        /** Runs the request's job on this thread; FAILURE when no creator knows its tag. */
        public Job.Result executeJobRequest(JobRequest request) {
            Job job = manager.createJob(request.getTag());
            if (job == null) {
                logger.w("no job for tag %s", request.getTag());
                return Job.Result.FAILURE;
            }
            manager.setRunning(request.getJobId(), job);
            try {
                return job.isCanceled() ? Job.Result.FAILURE : job.onRunJob(request);
            } finally {
                manager.setRunning(request.getJobId(), null);
            }
        }
    }
}
