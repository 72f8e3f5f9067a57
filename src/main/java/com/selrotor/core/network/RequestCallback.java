package com.selrotor.core.network;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class RequestCallback implements NetworkCallback
{
	
	private String requestTag;
	private JsonRequestItem requestItem;
	private SendAndForgetManager manager;
	
	RequestCallback(SendAndForgetManager manager, String requestTag, JsonRequestItem requestItem)
	{
		this.manager = manager;
		this.requestTag = requestTag;
		this.requestItem = requestItem;
	}
	
	@Override
	public void onFinished(Object result)
	{
		manager.queue.remove(requestTag);
		manager.sending.set(false);
		manager.processQueue();
	}
	
	@Override
	public void onHeaders(Map result)
	{
		/*
		 * nothing to do here
		 */
		
	}
	
	@Override
	public void onError(Object error)
	{
		try {
			if(manager.networkAvailable.get())
			{
				boolean replace=manager.queue.contains(requestTag);
				if(replace)
				{
					requestItem.increaseNumberOfRetries();
					try {
						manager.queue.replace(requestItem, requestTag);
					} catch (FileNotFoundException e) {
						CaughtExceptionManager.handleException(e);
						
					} catch (SerializeException e) {
						CaughtExceptionManager.handleException(e);
						manager.queue.remove(requestTag);
					}
				}

				/*
				 * Retry after one second
				 */
				manager.scheduler.schedule(new RetryTask(manager), 1, TimeUnit.SECONDS);
			}
			else
			{
				manager.sending.set(false);
			}
		}
		catch (Throwable e)
		{
			// errors while handling the failure are ignored
		}
	}
}
