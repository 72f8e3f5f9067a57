package com.selnofen.core.async;

import com.selnofen.core.util.IContext;
import com.selnofen.core.util.Status;

/**
 * The Task class represents a task to execute in the receiver's task queue.
 * Sub-class of Task must define your execute() code, and ideally override the necessary Task methods.
 *
 */
public abstract class Task<R> extends ICallback<R>
{
    private final int token;
    private long startTime;
    private long runStartTime;
    private long totalDuration;
    private long runDuration;
    private Status status;
    private IContext context;

    public Task(int token)
    {
        this(token, null);
    }

    public Task(int token, IContext context)
    {
        this.token = token;
        this.context = context;
        status = Status.Initialize;
        // Replaced when the task is posted, because Pending restarts this clock.
        startTime = System.currentTimeMillis();
    }

    public void setContext(IContext context)
    {
        this.context = context;
    }

    public IContext getContextSdk()
    {
        return context;
    }

    public int getToken()
    {
        return token;
    }

    /**
     * Each status also stamps times. For example, posted at 1000, running at 1200 and finished at
     * 1500 gives a total of 500 and a run of 300. Initialize stamps nothing.
     */
    final void updateStatus(Status status)
    {
        this.status = status;
        long time = System.currentTimeMillis();
        switch (status) {
            case FinishedSuccessfully:
                case FinishedWithError:
                totalDuration = time - startTime;
                runDuration   = time - runStartTime;
                break;
            case Pending:
                startTime = time;
                break;
            case Running:
                runStartTime = time;
                break;
        }
    }

    /**
     * Zero until the task first finishes.
     */
    final long getTotalDuration()
    {
        return totalDuration;
    }

    final long getRunDuration()
    {
        return runDuration;
    }

    public Status getTaskStatus()
    {
        return status;
    }

    public abstract R execute();
}
