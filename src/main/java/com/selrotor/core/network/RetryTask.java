package com.selrotor.core.network;

final class RetryTask implements Runnable
{
	private SendAndForgetManager manager;
	
	RetryTask(SendAndForgetManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run()
	{
		/*
		 * handles retry
		 */
		manager.sending.set(false);
		manager.sendNextRequest();
	}
}
