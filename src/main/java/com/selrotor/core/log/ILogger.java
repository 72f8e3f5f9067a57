package com.selrotor.core.log;

/**
 * Logging interface implemented by {@link Logger}.
 */
public interface ILogger {
    void setTag(String tag);

    int currentLevel();

    void v(String message, Object... object);

    void d(String message, Object... object);

    void i(String message, Object... object);

    void w(String message, Object... object);

    void e(String message, Object... object);

    void e(Throwable throwable);

    void e(Throwable throwable, String message, Object... object);

    void s(String message, Object... object);

    void x(String message, Object... object);

    void error(String message, Object... object);

    void user(String message, Object... object);

    String getLogLine();
}
