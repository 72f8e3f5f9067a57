package com.selrotor.com.evernote.android.job;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the pending job requests, the job creators and the jobs that are running.
 */
public final class JobManager {
    private static volatile JobManager instance;

    private final Context context;
    private final List<JobCreator> creators = new ArrayList<JobCreator>();
    private final Map<Integer, JobRequest> pending = new HashMap<Integer, JobRequest>();
    private final Map<Integer, Job> running = new HashMap<Integer, Job>();

    private JobManager(Context context) {
        this.context = context;
    }

    public static JobManager create(Context context) {
        if (instance == null) {
            synchronized (JobManager.class) {
                if (instance == null) {
                    instance = new JobManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static JobManager instance() {
        if (instance == null) {
            throw new IllegalStateException("You need to call create() at least once to create the singleton");
        }
        return instance;
    }

    public synchronized void addJobCreator(JobCreator creator) {
        creators.add(creator);
    }

    synchronized void schedule(JobRequest request) {
        pending.put(request.getJobId(), request);
    }

    public synchronized JobRequest getJobRequest(int jobId) {
        return pending.get(jobId);
    }

    synchronized JobRequest takeJobRequest(int jobId) {
        return pending.remove(jobId);
    }

    public synchronized Job getJob(int jobId) {
        return running.get(jobId);
    }

    synchronized Job createJob(String tag) {
        for (JobCreator creator : creators) {
            Job job = creator.create(tag);
            if (job != null) return job;
        }
        return null;
    }

    synchronized void setRunning(int jobId, Job job) {
        if (job == null) running.remove(jobId); else running.put(jobId, job);
    }
}
