package com.selnofen.core.network;

/**
 * Runs a delayed retry; it frees the slot just before sending so the head item can be claimed
 * again.
 */
final class RetryTask implements Runnable {
  private Legacy_SendAndForgetManager manager;

  RetryTask(Legacy_SendAndForgetManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.sending.set(false);
    Legacy_SendAndForgetManager.sendNextRequest(manager);
  }
}
