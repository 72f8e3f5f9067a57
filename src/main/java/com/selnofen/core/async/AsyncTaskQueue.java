package com.selnofen.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.IContext;
import com.selnofen.core.util.Status;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * With the help of this class, you will have a message queue thread and can perform the functionality on the separate thread.
 * Set the priority during creating this queue thread.
 */
public class AsyncTaskQueue<T extends Task>
{
    /**
     * Read only through decode(); each call passes its own offset, seed and length.
     */
    private static final byte[] ENCODED_STRINGS = {86, 24, 24, -61, -1, 5, -1, 28, -13, -18, 8, -8, 75, -1, 9, -13, 13, -84, 12, 3, 69, -81, -4, 16,
            -16, 16, 69, -65, -11, -6, 13, 4, -3, -21, 89, -68, -1, -14, -1, 2, 3, -10, 20, 1, 54, 19, -18, 8, 75,
            -67, 2, -13, 71, -77, 84, -66, -3, 69, -80, 1, -4, -1, 15, 1, 68, -87, 14, -11, 12, 72, -83, -1, 19,
            -19, -1, 2, 83, -11, 2, -13, 71, -77, 84, -73, -5, 5, -11, 11, 8, -11, 3, -17, 21, 69, -33, -50, -6, 11,
            11, 15, -13, -18, 8, 26, -36, 16, -16, 16, 69, -87, 14, -11, 12, 72, -46, -7, 9, 0, 44, -81, -4, 16,
            -16, 16, 23, -19, -12, 8, -20, 3, 69, -81, -4, 16, -16, 16, 69, -78, -1, -5, 84, -83, -1, 19, -17, -2,
            15, 1, 68, -89, 20, -15, 84, -79, -3, 82, -65, -11, -6, 13, 4, -3, -21, 89, -81, -4, 12, -11, -13, -18,
            8, 75, -81, -4, 16, -16, 16, 69, -78, -1, -5, 84, -83, -1, 19, -17, -2, 15, 1, 54, 14, -46, -23, 0, 1,
            68, -84, 5, 79, -83, -1, 19, -17, -2, 84, -84, 12, 3, 69, -81, -4, 16, -16, 16, 69, -70, -3, -9, -1, -1,
            70, 19, -18, 8, 75, -67, 2, -13, 71, -77, 84, -66, -3, 69, -46, -7, 9, 0, 21, -11, 3, 5, 3, -19, 15, 17,
            -13, -18, 8, 67, -1, 9, -13, 13, -84, 19, -18, 8, 75, -87, 14, -11, 12, 72, -84, 5, 4, 6, -9, 78, -5,
            -78, 83, -73, -10, 83, -86, 21, -11, 3, 5, -1, 19, -17, -2, 76, -1, 9, -13, 13, -84, 12, 3, 69, -81, -4,
            16, -16, 16, 69, -73, -10, 83, -73, -5, 78, -5, -78, 83, -83, -1, 19, -19, 15, 69, -65, -11, -6, 13, 4,
            -3, -21, -4, 12, -11, 76, -1, 9, -13, 13, -33, -15, 7, 41, -44, -25, -17, 17, -7, 76, -5, -78, 1, 26,
            -13, -18, 8, 26, -36, 16, -16, 16, 21, -34, 13, -11, 15, -17, 13, 1, 60, -1, 9, -13, 13, -65, -3, 0, 68,
            -84, 19, -18, 8, 75, -5, -78, 83, -84, 5, 79, -81, -4, 16, -16, 16, 1, -4, -1, 48, -33, -7, 11, -24, 20,
            1, 16, -13, -18, 8, 67, -1, 9, -13, 13, -84, 12, 3, 69, -81, -4, 16, -16, 16, 69, -65, -11, -6, 13, 4,
            -3, -21, 89, -68, -1, -14, -1, 2, 3, -10, 20, 1, 54, 1, -4, -1, 48, -33, -7, 11, -24, 20, 1, 16, -13,
            -18, 8, 67, -1, 9, -13, 13, -65, -3, 0, 68, -84, 19, -18, 8, 75, -5, -78, 83, -84, 5, 79, -81, -4, 16,
            -16, 16, 1, -4, -1, 48, -33, -7, 11, -24, 20, 1, 16, -13, -18, 8, 67, -1, 9, -13, 13, -84, 12, 3, 69,
            -81, -4, 16, -16, 16, 69, -73, -10, 83, -78, -1, -5, 84, -89, 20, -15, 84, -87, 8, -3, 7, 2, -5, 7, 57,
            14, -51, -14, -21, 17, 69, -84, 19, -18, 8, 75, -5, -78, 83, -70, -9, -3, 82, -76, 11, -19, 15, -13, 68};
    private static final int STRING_BASE = 213;

    private static final byte[] MESSAGE_STRINGS = {7, -23, 77, -124, -63, 42, -58, 5, -5, 19, -11, 24, -21, -4, 8, 43, 21,
            -63, 63, -73, 66, -70, -3, 7, 0, 5, -5, 7, 45, 21, -63, 63, -73, -3, 7, 78, -84, 19, -18, 8, 75,
            -69, -13, 0, 3, -3, 68, 9, -78, -3, 7, 78, -84, 19, -18, 8, 75, -70, -3, -5, 5, -10, 11, 3, 1, 68,
            -14, 9, -78, -3, 7, 78, -84, 19, -18, 8, 75, -69, -13, 0, 3, -3, 82, -13, 13, -52, -13, -18, 8, 75,
            -73, -10, 83, -46, -7, 9, 0, 30};

    private final static Logger logger = new Logger();

    public static final int PRIORITY_FOREGROUND = Process.THREAD_PRIORITY_FOREGROUND;
    public static final int PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;
    public static final int PRIORITY_DEFAULT = Process.THREAD_PRIORITY_DEFAULT;

    private final HandlerThread workerThread;

    private Handler handler;
    private IContext context;
    /**
     * Volatile because quit() and stopTasks() read it without holding the monitor. It moves
     * CREATED, then STARTING, then READY, and any state can become QUIT.
     */
    private volatile QueueState state;
    /**
     * Guards pendingTasks and the switch to READY. A post either lands in the list before
     * initHandler drains it, or goes straight to the handler.
     */
    private final Object lock = new Object();
    /**
     * Tasks posted before the handler exists, kept in posting order. Their delay is kept: each is
     * sent for the uptime it was due at, held in pendingDueTimes in the same order.
     */
    private final ArrayList<Task> pendingTasks = new ArrayList<Task>();
    private final ArrayList<Long> pendingDueTimes = new ArrayList<Long>();
    private ICallback<Boolean> callback;

    public AsyncTaskQueue(String name)
    {
        this(name, null, PRIORITY_DEFAULT);
    }

    public AsyncTaskQueue(String name, IContext context)
    {
        this(name, context, PRIORITY_DEFAULT);
    }

    /**
     * Throws NullPointerException for a null name. context may be null; it is set on every task
     * before the task is sent. priority is an android.os.Process thread priority, such as the
     * PRIORITY_ values above.
     */
    public AsyncTaskQueue(String name, IContext context, int priority) throws NullPointerException
    {
        if (name == null)
        {
            throw new NullPointerException(decode((short) -ENCODED_STRINGS[83], ENCODED_STRINGS[62], (byte) -ENCODED_STRINGS[94]));
        }

        this.context = context;

        // A Handler needs a prepared looper, so it is built on the worker thread from
        // onLooperPrepared. A failure there is reported rather than ending the thread, and the
        // queue then stays STARTING.
        workerThread = new HandlerThread(name, priority)
        {
            @Override
            protected final void onLooperPrepared()
            {
                try
                {
                    super.onLooperPrepared();
                    initHandler();
                }
                catch (Throwable th)
                {
                    CaughtExceptionManager.handleException(th);
                }

            }
        };
        this.state = QueueState.CREATED;
    }

    /**
     * Starts the AsyncTaskQueue and executes onLooperPrepared
     */
    public synchronized void start(ICallback<Boolean> callback)
    {
        // Only a CREATED queue starts. A second call, or a call after quit, returns, and the
        // callback passed with it is never invoked.
        if(state != QueueState.CREATED)
        {
            decode(276, (byte) 31, ENCODED_STRINGS[1]);
            return;
        }
        this.callback = callback;
        workerThread.start();
        // Set after the thread starts. initHandler is synchronized on this queue, so it cannot set
        // READY until this method returns, and STARTING never overwrites READY.
        state = QueueState.STARTING;
    }

    /**
     * If any tasks are queued on the worker thread's handler, or still wait in pendingTasks
     * before it exists, they are removed.
     *
     * A task that is already running cannot be cancelled.
     */
    public void removeAllTasks()
    {
        synchronized (lock)
        {
            if(state == QueueState.READY)
            {
                // A null token matches every message. Removed tasks keep the Pending status.
                handler.removeCallbacksAndMessages(null);
            }
            else
            {
                pendingTasks.clear();
                pendingDueTimes.clear();
            }
        }
    }

    public void quit() throws IllegalStateException
    {
        if (state == QueueState.QUIT)
        {
            return;
        }
        // QUIT is set before the handler check, so the queue refuses further posts even when that
        // check throws.
        state = QueueState.QUIT;
        if(handler == null)
        {
            throw new IllegalStateException(decode(123, ENCODED_STRINGS[117], ENCODED_STRINGS[124]));
        }
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handler = null;

        // quitSafely exists only from API 18, JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            decode(317, (byte) 29, ENCODED_STRINGS[19]);
            workerThread.quitSafely();
        }
        else
        {
            decode(317, (byte) 29, ENCODED_STRINGS[19]);
            workerThread.quit();
        }
    }

    /**
     * Runs on the worker thread once its looper is ready. A task whose send throws is reported and
     * dropped; the rest are still sent. The start callback then receives true on this thread,
     * outside lock.
     */
    private synchronized void initHandler()
    {
        handler = new Handler(workerThread.getLooper(), messageCallback);
        synchronized (lock)
        {
            Iterator<Long> dueTimes = pendingDueTimes.iterator();
            for (Task task : pendingTasks)
            {
                long dueTime = dueTimes.next();
                try
                {
                    decode(337, (byte) (ENCODED_STRINGS[7] - 1), ENCODED_STRINGS[103]);
                    task.setContext(context);
                    // The message's what is the task token, which is what stopTasks matches.
                    handler.sendMessageAtTime(Message.obtain(null, task.getToken(), task), dueTime);
                }
                catch (Throwable th)
                {
                    CaughtExceptionManager.handleException(th);
                }
            }
            pendingTasks.clear();
            pendingDueTimes.clear();
            state = QueueState.READY;
        }

        if (callback != null)
        {
            callback.onFinished(true);
        }
    }

    public synchronized void postTask(T task) throws NullPointerException, IllegalStateException
    {
        postDelayedTask(task, 0);
    }

    /**
     * After quit the task is ignored and its status left as is. Before start this throws
     * IllegalStateException. A task must be new or finished successfully; any other status throws.
     */
    public synchronized void postDelayedTask(T task, long delayMillis) throws NullPointerException, IllegalStateException
    {
        if(state == QueueState.QUIT)
        {
            byte seed = ENCODED_STRINGS[7];
            decode(380, seed, (byte) (seed + 2));
            return;
        }

        if(state == QueueState.CREATED)
        {
            throw new IllegalStateException( decode(163, ENCODED_STRINGS[117], (byte) -ENCODED_STRINGS[104]) );
        }

        validateTask(task);

        // Pending restarts the task's clock, so total duration includes the delay and the wait in
        // the queue.
        task.updateStatus(Status.Pending);
        synchronized (lock)
        {
            // While STARTING, the task waits in pendingTasks until initHandler sends it.
            if(state == QueueState.READY)
            {
                decode(427, ENCODED_STRINGS[7], (byte) (ENCODED_STRINGS[124] - 1));
                task.setContext(context);
                handler.sendMessageDelayed(Message.obtain(null, task.getToken(), task), delayMillis);
            }
            else
            {
                decode(466, ENCODED_STRINGS[7], (byte) (ENCODED_STRINGS[44] + 1));
                pendingDueTimes.add(SystemClock.uptimeMillis() + delayMillis);
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Removes only messages with this token that have not run yet; a running task is not stopped.
     * Ignored after quit.
     */
    public void stopTasks(int token)
    {
        if(state == QueueState.QUIT)
        {
            short offset = (short) ENCODED_STRINGS[4];
            decode(offset, (byte) (offset & 0x1f), ENCODED_STRINGS[1]);
            return;
        }
        synchronized (lock)
        {
            if(state == QueueState.READY)
            {
                // Tasks are posted with their token as the message's "what".
                handler.removeMessages(token);
            }
            else
            {
                // While STARTING there is no handler yet; the tasks wait in pendingTasks.
                for (int i = pendingTasks.size() - 1; i >= 0; i--)
                {
                    if (pendingTasks.get(i).getToken() == token)
                    {
                        pendingTasks.remove(i);
                        pendingDueTimes.remove(i);
                    }
                }
            }
        }
    }

    private final Handler.Callback messageCallback = new Handler.Callback()
    {
        @Override
        public final boolean handleMessage(Message msg)
        {
            // A message without an object is not a task and is left unhandled.
            switch (msg.obj == null ? 3 : 19)
            {
                case 19:
                    Task task = (Task)msg.obj;
                    try
                    {
                        task.updateStatus(Status.Running);
                        // Running stamps the run start, and FinishedSuccessfully computes both
                        // durations before onFinished, so onFinished sees final times. If
                        // onFinished throws, the status becomes FinishedWithError afterwards.
                        Object response = task.execute();
                        task.updateStatus(Status.FinishedSuccessfully);
                        task.onFinished(response);
                        decodeMessageString((byte) (MESSAGE_STRINGS[16] - 1), MESSAGE_STRINGS[24], MESSAGE_STRINGS[47]);
                        String.format(decodeMessageString((byte) (MESSAGE_STRINGS[20] - 1), MESSAGE_STRINGS[64], MESSAGE_STRINGS[24]).intern(), task.getToken(), task.getTotalDuration(), task.getRunDuration());
                        return true;
                    }
                    catch (Throwable th)
                    {
                        CaughtExceptionManager.handleException(new Exception(String.format(decodeMessageString((byte) (MESSAGE_STRINGS[20] - 1), MESSAGE_STRINGS[64], MESSAGE_STRINGS[24]).intern(), task.getToken(), task.getTotalDuration(), task.getRunDuration()), th));
                        decodeMessageString(36, MESSAGE_STRINGS[24], MESSAGE_STRINGS[84]);
                        // onError runs before the status changes, so during it the status is still
                        // Running, or FinishedSuccessfully if onFinished threw.
                        task.onError(th);
                        task.updateStatus(Status.FinishedWithError);
                    }
                    break;
                default:
                    byte seed = MESSAGE_STRINGS[24];
                    decodeMessageString(seed, seed, seed);
                    break;
            }
            return false;
        }
    };

    private static void validateTask(Task task) throws NullPointerException, IllegalStateException
    {
        if(task == null)
        {
            throw new NullPointerException( decode((short) (STRING_BASE + 3), (byte) 32, ENCODED_STRINGS[117]) );
        }

        Status status = task.getTaskStatus();

        switch (status)
        {
            case Initialize:
            case FinishedSuccessfully:
                decode(233, (byte) -ENCODED_STRINGS[353], ENCODED_STRINGS[103]);
                return;
            default:
                short offset = (short) (ENCODED_STRINGS[333] - 1);
                // Pending, Running or FinishedWithError tasks cannot be posted again.
                throw new IllegalStateException(decode(offset, (byte) (offset & 0xf0), ENCODED_STRINGS[23]) + task.getTaskStatus());
        }
    }

    /**
     * Decodes a string from ENCODED_STRINGS. Several call sites decode a log message and discard it.
     */
    private static String decode(int offset, byte seed, int length)
    {
        // Yields length + 18 bytes. The first is seed + 84, and each later byte subtracts the next
        // table entry, starting at offset + 5. For example, length 5 gives 23 bytes. new
        // String(out, 0) maps each byte to a char from 0 to 255.
        int size = length + 18;
        byte[] out = new byte[size];
        int index = offset + 4;
        int value = seed + 84;
        int pos = 0;
        while (true)
        {
            out[pos] = (byte) value;
            pos++;
            index++;
            if (pos == size)
            {
                return new String(out, 0).intern();
            }
            value -= ENCODED_STRINGS[index];
        }
    }

    /**
     * Decodes a string from MESSAGE_STRINGS, used by the message callback.
     */
    private static String decodeMessageString(int offset, byte seed, byte length)
    {
        // Yields 30 - length bytes, starting at 114 - seed * 77 cut to a byte and reading the
        // table from 69 - offset onward. Unlike decode, the result is not interned.
        int size = 30 - length;
        byte[] out = new byte[size];
        int value = 114 - seed * 77;
        int index = 69 - offset;
        int pos = 0;
        while (true)
        {
            out[pos] = (byte) value;
            pos++;
            if (pos == size)
            {
                return new String(out, 0);
            }
            value -= MESSAGE_STRINGS[index];
            index++;
        }
    }
}
