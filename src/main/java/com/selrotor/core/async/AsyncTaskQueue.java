package com.selrotor.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.shared.events.BaseEventsReceiver;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;
import com.selrotor.core.util.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AsyncQueue used to enqueue asynchronous tasks and run them one after another on its own
 * {@link HandlerThread}.
 */
public class AsyncTaskQueue<T extends Task> {

    /**
     * Default priority for the thread of the queue.
     */
    public static final int PRIORITY_DEFAULT = Process.THREAD_PRIORITY_DEFAULT;
    /**
     * Normal priority for threads that are involved in foreground work of the applications.
     */
    public static final int PRIORITY_FOREGROUND = Process.THREAD_PRIORITY_FOREGROUND;
    /**
     * Priority for threads that are involved in background work of the applications.
     */
    public static final int PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;
    /**
     * Key used by {@link #decode(int, int, char)}.
     */
    private static final long stringKey = 5299405519315661135L;
    /**
     * Encoded characters read by {@link #decode(int, int, char)}.
     */
    private static final char[] stringTable = new char[]{};
    private static final ILogger logger = new Logger();
    /**
     * Reference to the {@link Handler} which does its operations on the thread corresponding to the {@link HandlerThread}.
     */
    private Handler handler;
    private IContext context;
    /**
     * {@link HandlerThread} associated with the current queue
     */
    private final HandlerThread handlerThread;
    /**
     * Lock used for ensuring consistency in the {@link AsyncTaskQueue#pendingTasks}.
     */
    private final Object queueLock = new Object();
    /**
     * List of {@link Task} pending for the current {@link AsyncTaskQueue}.
     */
    private final List<T> pendingTasks = new ArrayList<T>();
    /**
     * Uptime at which each of the {@link AsyncTaskQueue#pendingTasks} is due, in the same order.
     */
    private final List<Long> pendingDueTimes = new ArrayList<Long>();
    /**
     * State of the current {@link AsyncTaskQueue}.
     */
    private volatile QueueState state;
    /**
     * Callback to be executed when the queue starts.
     */
    private ICallback<Boolean> startCallback;
    /**
     * {@link Handler.Callback} attached to the {@link AsyncTaskQueue#handler}
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {
        /**
         * Key used by {@link #decodeBlocks(int[], int)}.
         */
        private final int[] blockKey = {};

        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                T task = (T)msg.obj;
                try {
                    task.setStatus(Status.Running);
                    Object taskResult = task.execute();
                    task.setStatus(Status.FinishedSuccessfully);
                    task.onFinished(taskResult);
                    decodeBlocks(new int[]{}, 21).intern();
                    String.format(decodeBlocks(new int[]{}, 30).intern(), task.getToken(), task.getStartTime(), task.getEndTime());
                    return true;
                } catch (Throwable e) {
                    Throwable taskException = new Exception(String.format(decodeBlocks(new int[]{}, 30).intern(), task.getToken(), task.getStartTime(), task.getEndTime()), e);
                    CaughtExceptionManager.handleException(taskException);
                    decodeBlocks(new int[]{}, 17).intern();
                    task.onError(e);
                    task.setStatus(Status.FinishedWithError);
                }
            } else {
                decodeBlocks(new int[]{}, 30).intern();
            }
            return false;
        }

        /**
         * Decodes an obfuscated string; every int holds two characters and every two ints form one block.
         */
        private String decodeBlocks(int[] encoded, int length) {
            char[] block = new char[4];
            char[] decoded = new char[encoded.length << 1];
            int[] key = (int[]) blockKey.clone();
            for (int index = 0; index < encoded.length; index += 2) {
                block[0] = (char) (encoded[index] >> 16);
                block[1] = (char) encoded[index];
                block[2] = (char) (encoded[index + 1] >> 16);
                block[3] = (char) encoded[index + 1];
                BaseEventsReceiver.decodeBlock(block, key, false);
                decoded[index << 1] = block[0];
                decoded[(index << 1) + 1] = block[1];
                decoded[(index << 1) + 2] = block[2];
                decoded[(index << 1) + 3] = block[3];
            }
            return new String(decoded, 0, length);
        }
    };

    /**
     * Creates a queue of tasks
     *
     * @param threadName Name of the thread that will be created for this queue
     * @param context    Activity context (Can be null)
     * @param priority   Priority at which the thread should be executed.
     * @throws NullPointerException if threadName is null
     */
    public AsyncTaskQueue(String threadName, IContext context, int priority) throws NullPointerException {
        // Exception if thread name is null
        if (threadName == null) {
            throw new NullPointerException(decode(0, 51, '\u78a7').intern());
        }
        this.context = context;
        handlerThread = new HandlerThread(threadName, priority) {
            @Override
            protected final void onLooperPrepared() {
                try {
                    super.onLooperPrepared();
                    drainPendingTasks();
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
        };
        state = QueueState.NEW;
    }

    /**
     * Creates a queue of tasks
     *
     * @param threadName Name of the thread that will be created for this queue
     * @param context    Activity context (Can be null)
     */
    public AsyncTaskQueue(String threadName, IContext context) {
        this(threadName, context, PRIORITY_DEFAULT);
    }

    /**
     * Creates a queue of tasks
     *
     * @param threadName Name of the thread that will be created for this queue
     */
    public AsyncTaskQueue(String threadName) {
        this(threadName, null, PRIORITY_DEFAULT);
    }

    /**
     * Starts the thread
     */
    public synchronized void start(ICallback<Boolean> callback) {
        if (state == QueueState.NEW) {
            this.startCallback = callback;
            handlerThread.start();
            state = QueueState.STARTING;
        } else {
            decode(51, 42, '\u6ea4').intern();
        }
    }

    /**
     * Remove tasks
     */
    public void removeAllTasks() {
        synchronized (queueLock) {
            if (state == QueueState.READY) {
                handler.removeCallbacksAndMessages(null);
            } else {
                // Before the queue is ready, or after quit, there is no handler; unsent tasks wait in pendingTasks
                pendingTasks.clear();
                pendingDueTimes.clear();
            }
        }
    }

    /**
     * Quits the thread
     */
    public void quit() throws IllegalStateException {
        if (state == QueueState.QUIT) {
            return;
        }

        state = QueueState.QUIT;

        if (handler == null) {
            throw new IllegalStateException(decode(93, 41, '\0').intern());
        }
        // Removing all messages from the message queue
        handler.removeCallbacksAndMessages(null);
        // Marking the thread for termination
        handler.getLooper().quit();
        // Releasing the handler
        handler = null;
        // Terminating the thread
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            decode(134, 21, '\u12b0').intern();
            handlerThread.quitSafely();
        } else {
            decode(134, 21, '\u12b0').intern();
            handlerThread.quit();
        }
    }

    /**
     * Drains all pending tasks
     */
    private synchronized void drainPendingTasks() {
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        synchronized (queueLock) {
            Iterator<Long> dueTimes = pendingDueTimes.iterator();
            for (T task : pendingTasks) {
                long dueTime = dueTimes.next();
                try {
                    decode(155, 44, '\u2745').intern();
                    task.setContext(context);
                    handler.sendMessageAtTime(Message.obtain(null, task.getToken(), task), dueTime);
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
            pendingTasks.clear();
            pendingDueTimes.clear();
            state = QueueState.READY;
        }
        if (startCallback != null) {
            startCallback.onFinished(true);
        }
    }

    /**
     * Makes an entry in the queue for a new task
     *
     * @param task Instance of the task that has to be executed
     */
    public synchronized void postTask(T task) throws NullPointerException, IllegalStateException {
        postDelayedTask(task, 0);
    }

    /**
     * Posts a task after a given delay that gets executed at the priority the queue is attached
     *
     * @param task  Task to be executed
     * @param delay Delay in milliseconds
     * @throws NullPointerException, IllegalStateException:
     *                               - If input task value is null
     *                               - If thread is not initialized before putting a task in the queue
     */
    public synchronized void postDelayedTask(T task, long delay) throws NullPointerException, IllegalStateException {

        if (state == QueueState.QUIT) {
            decode(199, 48, '\0').intern();
            return;
        }

        if (state == QueueState.NEW) {
            throw new IllegalStateException(decode(247, 54, '\0').intern());
        }
        // Exception if the task is null
        if (task == null) {
            throw new NullPointerException(decode(456, 18, '\0').intern());
        }
        // Checks the status of the task
        Status taskStatus = task.getTaskStatus();
        switch (taskStatus) {
            case FinishedSuccessfully:
            case Initialize:
                break;
            default:
                throw new IllegalStateException(decode(518, 34, '\u9115').intern() + task.getTaskStatus());
        }
        // Sets the status of the task to pending
        decode(474, 44, '\u0612').intern();
        task.setStatus(Status.Pending);
        synchronized (queueLock) {
            if (state == QueueState.READY) {
                decode(301, 40, '\0').intern();
                task.setContext(context);
                handler.sendMessageDelayed(Message.obtain(null, task.getToken(), task), delay);
            } else {
                decode(341, 73, '\ub4d8').intern();
                pendingDueTimes.add(SystemClock.uptimeMillis() + delay);
                pendingTasks.add(task);
            }
        }
    }

    public void stopTasks(int token) {
        if (state != QueueState.QUIT) {
            synchronized (queueLock) {
                if (state == QueueState.READY) {
                    // Tasks are posted with their token as the message's what
                    handler.removeMessages(token);
                } else {
                    // Until the queue is ready its tasks wait in pendingTasks, and there is no handler
                    for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                        if (pendingTasks.get(i).getToken() == token) {
                            pendingTasks.remove(i);
                            pendingDueTimes.remove(i);
                        }
                    }
                }
            }
            return;
        }
        decode(414, 42, '\u7d3e').intern();
    }

    /**
     * Decodes an obfuscated string from {@link #stringTable}.
     */
    private static String decode(int offset, int length, char salt) {
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            decoded[index] = (char) (int) (stringTable[offset + index] ^ index * stringKey ^ salt);
        }
        return new String(decoded);
    }
}
