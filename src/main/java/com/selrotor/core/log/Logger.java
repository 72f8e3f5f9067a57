package com.selrotor.core.log;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.util.Utility;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * <p>Logger with a global level and a global enable switch.</p>
 * <p>Error and user messages are passed to methods looked up by reflection
 * when the class is loaded.</p>
 */
public class Logger implements ILogger {

    // Constants
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /// Member to display tag
    private String mTag = null;

    /// Private
    protected static int mCurrentLevel = Logger.VERBOSE;
    protected static boolean mIsEnabled = true;


    /**
     * Default constructor
     */
    public Logger() {
    }

    /**
     * @param tag the tag to use for this instance
     */
    public Logger(String tag) {
        mTag = tag;
    }

    /**
     * Set the default tag for all Logger instances
     *
     * @param tag the global tag to set.
     */
    public static void setGlobalDefaultTag(String tag) {
        defaultTag = tag;
    }

    /**
     * Set tag for this instance
     *
     * @param tag the tag to use.
     */
    @Override
    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Set the global log level. Values outside VERBOSE..ASSERT are ignored.
     *
     * @param level the new level.
     */
    public static void setLevel(int level) {
        // Keep level between mininum and maximum
        if (level < Logger.VERBOSE || level > Logger.ASSERT) {
            return;
        }

        mCurrentLevel = level;
    }

    /**
     * @return the log level currently set for this Logger.
     */
    @Override
    public int currentLevel() {
        return mCurrentLevel;
    }

    /**
     * Verbose level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void v(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows VERBOSE
        if (mCurrentLevel <= Logger.VERBOSE) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Debug level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void d(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows DEBUG
        if (mCurrentLevel <= Logger.DEBUG) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Info level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void i(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows INFO
        if (mCurrentLevel <= Logger.INFO) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Warning level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void w(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows WARN
        if (mCurrentLevel <= Logger.WARN) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Error level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void e(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows ERROR
        if (mCurrentLevel <= Logger.ERROR) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Error level call for a {@link Throwable}.
     *
     * @param throwable throwable to report.
     */
    @Override
    public void e(Throwable throwable) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows ERROR
        if (mCurrentLevel <= Logger.ERROR) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Error level call with a {@link Throwable}.
     *
     * @param message     message to display. Support format string
     * @param throwable a {@link Throwable} instance
     * @param object      object to format into message, might be empty.
     */
    @Override
    public void e(Throwable throwable, String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        // Only while mCurrentLevel allows ERROR
        if (mCurrentLevel <= Logger.ERROR) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Assert level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void s(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        if (mCurrentLevel <= Logger.ASSERT) {
            buildCallerPrefix();
            decodeString(0, 3, '\u0000').intern();
        }
    }

    /**
     * Assert level call.
     *
     * @param message message to display. Support format string
     * @param object  object to format into message, might be empty.
     */
    @Override
    public void x(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }
        if (mCurrentLevel > Logger.ASSERT) {
            return;
        }

        buildCallerPrefix();
        decodeString(0, 3, '\u0000').intern();
    }

// region User Methods

    /**
     * Passes the formatted message to the reflected error method.
     *
     * @param message message to display. Support format
     * @param object  object to format into message, might be empty
     */
    @Override
    public void error(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }
        if (mCurrentLevel <= Logger.ASSERT) {

            String complete = buildCallerPrefix() + decodeString(0, 3, '\u0000').intern() + String.format(Locale.US, message, object);

            try {
                errorMethod.invoke(null, (mTag == null ? defaultTag : mTag), complete, null);
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
            }
        }
    }

    /**
     * Passes the formatted message to the reflected user method.
     *
     * @param message message to display. Support format
     * @param object  object to format into message, might be empty
     */
    @Override
    public void user(String message, Object... object) {
        if (mIsEnabled == false) {
            return;
        }

        if (mCurrentLevel <= Logger.ASSERT) {

            String complete = buildCallerPrefix() + decodeString(0, 3, '\u0000').intern() + String.format(Locale.US, message, object);

            try {
                userMethod.invoke(null, (mTag == null ? defaultTag : mTag), complete, null);
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                e.getMessage();
            }
        }

    }

// endregion

    /**
     * Get the caller's file name and line number as a string
     *
     * @return the caller's file name and line number, or an empty string on error.
     */
    @Override
    public String getLogLine() {
        try {
            // Create a StackTraceElement of the calling method
            StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
            String className = ste.getFileName();

            int lineNumber = ste.getLineNumber();
            return decodeString(3, 1, '\uFE78').intern() + className + decodeString(4, 1, '\uB842').intern() + lineNumber + decodeString(5, 1, '\u5CA7').intern();

        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            e.getMessage();
        }

        return "";
    }

    /// Static methods and variables
    private static long xorKey = 904392979699467988L;
    private static char[] encodedChars = new char[]{};
    private static String defaultTag = decodeString(92, 10, '\u0000').intern();
    private static Method errorMethod;
    private static Method userMethod;

    static { // Dynamic extract
        try {
            String obj = decodeString(102, 12, '\u0000').intern();
            for (Method method : Class.forName(obj + decodeString(114, 4, '\u76AE').intern()).getMethods()) {
                if (decodeString(118, 1, '\u0000').intern().equals(method.getName())) {
                    errorMethod = method;
                } else if (decodeString(119, 1, '\u573C').intern().equals(method.getName())) {
                    userMethod = method;
                }
            }
        } catch (Throwable th) {
            CaughtExceptionManager.handleException(th);
            decodeString(120, 6, '\u9220').intern();
            decodeString(126, 18, '\uACAB').intern();
            th.getMessage();
        }
    }

    /**
     * Build a prefix from the current thread name and the calling class
     *
     * @return the prefix, or a fallback with only the thread name if the caller was unobtainable
     */
    private static String buildCallerPrefix() {
        String tName = (Thread.currentThread().getName());
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (stackTraceElements.length >= 5) {
                return String.format(Locale.ENGLISH, decodeString(6, 5, '\uD7FA').intern(), tName, stackTraceElements[4].getClassName());
            }
            // Stack too shallow: report the current stacktrace and use the fallback
            CaughtExceptionManager.handleException(new Exception(Utility.getCurrentStacktrace(Thread.currentThread())));
            decodeString(11, 47, '\uBCC7').intern();
            return String.format(Locale.ENGLISH, decodeString(58, 15, '\u90DC').intern(), tName);
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            decodeString(73, 19, '\u0000').intern();
            return String.format(Locale.ENGLISH, decodeString(58, 15, '\u90DC').intern(), tName);
        }
    }

    private static String decodeString(int offset, int i, char c) {
        char[] cArr = new char[i];
        for (int i4 = 0; i4 < i; i4++) {
            cArr[i4] = (char) (encodedChars[offset + i4] ^ (xorKey * i4) ^ c);
        }
        return new String(cArr);
    }

}
