package com.selrotor.core.Exceptions;

/**
 * Handles the exceptions passed to {@link CaughtExceptionManager#handleException(Throwable)}.
 */
public interface ICaughtExceptionHandler {
    void handleException(Throwable throwable);
}
