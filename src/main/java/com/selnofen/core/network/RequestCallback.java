package com.selnofen.core.network;

import com.selnofen.core.io.JsonRequestItem;

import java.util.concurrent.TimeUnit;

/**
 * Completion handler for one sent request; it owns the in-flight slot until it releases it or
 * schedules a retry.
 */
final class RequestCallback implements NetworkCallback {
  private Legacy_SendAndForgetManager manager;
  private String storageKey;
  private JsonRequestItem item;

  RequestCallback(
      Legacy_SendAndForgetManager manager, String key, JsonRequestItem jsonItem) {
    this.manager = manager;
    this.storageKey = key;
    this.item = jsonItem;
  }

  @Override
  public final void onError(Object error) {
    BaseNetworkError e = (BaseNetworkError) error;
    e.toString();
    try {
      // Offline: the slot is freed and the item stays queued; the next connected callback flushes
      // it.
      if (!manager.connected.get()) {
        manager.sending.set(false);
        return;
      }
    } catch (Throwable e1) {
      return;
    }
    try {
      // The retry count is raised first, then a new send runs after one second.
      Legacy_SendAndForgetManager.updateRetries(manager, storageKey, item);
      Legacy_SendAndForgetManager.scheduleRetry(manager, TimeUnit.SECONDS);
    } catch (Throwable e1) {
      // failures while rescheduling are ignored
    }
  }

  @Override
  public final void onFinished(Object resultData) {
    // Acknowledged: the item is removed, and the next one is sent.
    manager.requestQueue.remove(storageKey);
    manager.sending.set(false);
    manager.flushQueue();
  }
}
