package com.selrotor.core.async;

/**
 * Receives the result of an asynchronous operation or event.
 */
public interface ICallback<T> {
    void onFinished(T result);
}
