package com.selrotor.com.evernote.android.job.v21;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.strings.cipher.BaseEventsReceiver;
import com.selrotor.com.evernote.android.job.Job;
import com.selrotor.com.evernote.android.job.JobManager;
import com.selrotor.com.evernote.android.job.JobProxy;
import com.selrotor.com.evernote.android.job.JobRequest;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@link android.app.job.JobService} that runs pending job requests on a background executor.
 */
@TargetApi(21)
public class PlatformJobService extends JobService {

    private static int[] keyTable =
            new int[] {-605971279, -129752660, 29306162, 1987101880, 1504392523,
                    -2014217803, 2052623711, -854559310, -720179769, -1834365683,
                    1133624405, -2126549908, 2458176, 1496164319, 1282058242,
                    -774973350, 890225511, -1915342202};

    private static final ILogger logger = new Logger(decryptString(new int[]{1274783244, 198708852,
            -401111923, -1918218872, -2002231804, -308355659, 1447690095, -701456985,
            -1453970782, 1919201607}, 18).intern());

    /**
     * Idle threads are reused; a new one is made when none is free.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newCachedThreadPool(JobProxy.Common.COMMON_THREAD_FACTORY);

    @Override
    public boolean onStartJob(final JobParameters params) {

        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int jobId = params.getJobId();
                    JobProxy.Common common = new JobProxy.Common(PlatformJobService.this, logger, jobId);
                    JobRequest request = common.getPendingRequest(true, true);
                    if (request == null) {
                        return;
                    }

                    common.executeJobRequest(request);
                } catch (Throwable t) {
                    CaughtExceptionManager.handleException(t);
                } finally {
                    // Runs on every path, including a null request or a thrown error, so the
                    // system always learns the job is done; false asks for no reschedule.
                    jobFinished(params, false);
                }
            }
        });

        // True tells the system the work goes on in another thread and ends only when jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        Object[] objArr = new Object[1];
        // Creates the manager before instance() is read.
        JobManager.create(getApplicationContext());

        Job job = JobManager.instance().getJob(parameters.getJobId());
        // The message and its argument are built, but nothing is logged.
        if (job != null) {
            job.cancel();
            decryptString(new int[]{-1511878995, 941190476, 258549215, 1686368310, -1415686982,
                    -166347057, 1938850246, -105099199, -1700449413, 1560053051,
                    2119156482, 903893127}, 23).intern();
            objArr[0] = job;
        } else {
            decryptString(new int[]{-1511878995, 941190476, 258549215, 1686368310, -1415686982,
                    -166347057, 1938850246, -105099199, 1550890213, -261985422,
                    2114163863, 1182439612, -292498995, -2099734383, -486600153,
                    1398547631, -1188244218, -52069020}, 34).intern();
            objArr[0] = parameters.getJobId();
        }
        // False means the stopped job is not rescheduled.
        return false;
    }

    /**
     * Decodes an encoded string: every pair of ints yields four chars, of which the first
     * {@code count} are returned.
     */
    private static String decryptString(int[] src, int count) {
        // Each int gives two chars, so ret holds twice src.length; 10 ints give 20 chars, and a
        // count of 18 keeps the first 18. src must have an even length.
        char[] ret = new char[src.length << 1];
        // Works on a copy so keyTable is the same for every call, whatever decipher does to key.
        int[] key = keyTable.clone();
        char[] data = new char[4];
        for (int i = 0; i < src.length; i += 2) {
            int m0 = src[i];
            int m1 = src[i + 1];
            // High 16 bits first, then low 16 bits.
            data[0] = (char) (m0 >> 16);
            data[1] = (char) m0;
            data[2] = (char) (m1 >> 16);
            data[3] = (char) m1;
            BaseEventsReceiver.decipher(data, key, false);
            ret[(i << 1)] = data[0];
            ret[(i << 1) + 1] = data[1];
            ret[(i << 1) + 2] = data[2];
            ret[(i << 1) + 3] = data[3];
        }
        return new String(ret, 0, count);
    }

}
