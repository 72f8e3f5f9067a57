package com.selrotor.core.network;

import android.content.Context;
import android.content.Intent;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.SuccessCallback;
import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.IRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.SecureUtility;
import com.selrotor.core.util.GenericEventType;
import com.selrotor.core.util.NetworkEventsReceiver;
import com.selrotor.core.util.SerializeException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is meant to be used to post data that has not necessarily to be delivered
 * immediately: every item is stored and sent when a network connection is available.
 * In order to create an instance is necessary to invoke {@link #createInstance}.
 * From that moment {@link #getInstance} could be used to get an already created instance.
 */
public class SendAndForgetManager {

	static final ILogger logger = new Logger();
	final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * This is the directory containing all items yet to be transmitted.
	 * See also {@link IRestrictedFolder}
	 */
	final IRestrictedFolder<JsonRequestItem> queue;


	final INetworkManager networkManager;
	private final NetworkEventsReceiver networkEventsReceiver;

	private final Context context;
	private final String uniqueKey;

	AtomicBoolean networkAvailable = new AtomicBoolean(false);
	AtomicBoolean running = new AtomicBoolean(false);
	AtomicBoolean sending = new AtomicBoolean(false);


	private static final Map<String,SendAndForgetManager> instances =
			new HashMap<String,SendAndForgetManager>();


	private SendAndForgetManager(String uniqueKey,
								 Context context,
								 INetworkManager networkManager)
			throws IOException
	{
		final SendAndForgetManager manager=this;

		this.context = context;
		this.uniqueKey = uniqueKey;

		String[] packageParts = SendAndForgetManager.class.getPackage().getName()
				.split(decodeString(0, 2, '\uc140').intern());
		queue = new BaseRestrictedFolder<>(
				new File(
						context.getFilesDir() + decodeString(9, 1, '\u7c36').intern() +
								(packageParts.length > 0 ? packageParts[1] : decodeString(2, 7, '\ubf79').intern()),
						SecureUtility.md5(uniqueKey)
				),
				10485760L
		);

		this.networkManager = networkManager;
		
		networkEventsReceiver = new NetworkEventsReceiver(context);
		
		successCallback = new SuccessCallback<Intent>() {
			
			@Override
			public void onFinished(Intent result) {
				networkAvailable.set(true);
				manager.processQueue();
			}
		};

		failureCallback = new SuccessCallback<Intent>() {
			
			@Override
			public void onFinished(Intent result) {			
				networkAvailable.set(false);
			}
		};
	}

	private SuccessCallback<Intent> successCallback, failureCallback;
	
	public void start()
	{
		networkManager.start(context);
		networkEventsReceiver.registerReceiver(context);
		
		networkEventsReceiver.registerCallback(
				GenericEventType.ConnectedByWiFi,
				decodeString(39, 20, '\0').intern(),
				successCallback);
		
		networkEventsReceiver.registerCallback(
				GenericEventType.ConnectedByMobile,
				decodeString(39, 20, '\0').intern(),
				successCallback);
		
		networkEventsReceiver.registerCallback(
				GenericEventType.NotConnected,
				decodeString(39, 20, '\0').intern(),
				failureCallback);
		
		
		running.set(true);
		processQueue();
	}
	
	public void stop()
	{
		networkManager.stop();
		running.set(false);
		
		networkEventsReceiver.unregisterCallback(GenericEventType.ConnectedByWiFi, decodeString(39, 20, '\0').intern());
		networkEventsReceiver.unregisterCallback(GenericEventType.ConnectedByMobile, decodeString(39, 20, '\0').intern());
		networkEventsReceiver.unregisterCallback(GenericEventType.NotConnected, decodeString(39, 20, '\0').intern());
		
		networkEventsReceiver.unregisterReceiver(context);
	}

	public synchronized static SendAndForgetManager createInstance(
			String uniqueKey,
			Context context,
			INetworkManager networkManager)
			throws IOException {
		 uniqueKey=(uniqueKey==null?decodeString(81, 7, '\0').intern():uniqueKey);
		 SendAndForgetManager instance;
		 if(!instances.containsKey(uniqueKey))
		 	instances.put(uniqueKey, instance=new SendAndForgetManager(uniqueKey, context, networkManager));
		 else
			instance=getInstance(uniqueKey);
		
		return instance;
	}
	

	public synchronized static SendAndForgetManager getInstance(String uniqueKey) 
	{
		uniqueKey=(uniqueKey==null?decodeString(81, 7, '\0').intern():uniqueKey);
		return instances.get(uniqueKey);
	}



	/**
	 * Used to send postable data.
	 * Postable data is memorized in internal storage. It will be uploaded
	 * when an Internet connection will be available.
	 *
	 * @param json JSON data
	 * @param url remote URL to send data
	 */
	public void postJsonStringToUrl(
			String url,
			String json)
	{
		JsonRequestItem item = new JsonRequestItem(
				json,
				url,
				System.currentTimeMillis()+7*24*60*60*1000L);
		queue.put(item);
		processQueue();
	}


	

	private static final long key=-6439864051560785308L;
	private static char[] encodedStrings = new char[0];

	/*
	 * Schedules an attempt to send the next queued request
	 */
	void processQueue()
	{
		final SendAndForgetManager manager=this;
		scheduler.execute(new Runnable(){

			@Override
			public void run()
			{
				manager.sendNextRequest();
			}
			
		});
	}

	/*
	 * Sends the oldest queued request, if running, connected and no other request is pending
	 */
	void sendNextRequest()
	{
		if (!running.get()
				||
				!networkAvailable.get()
				||
				!sending.compareAndSet(false, true)
				)
			return;

		boolean continueProcessing = true;
		JsonRequestItem tentativeNext = null;

		while (tentativeNext==null && continueProcessing) 
		{
			try {
				tentativeNext = queue.peek();
			}
			catch (SerializeException e)
			{
				// unreadable item: drop it and try the next one
				CaughtExceptionManager.handleException(e);
				queue.remove();
				continue;
			}

			if (tentativeNext == null)
				continueProcessing = false;
		}

		if (tentativeNext == null) {
			sending.set(false);
			return;
		}
		
		String uniqueRequestTag;

		uniqueRequestTag = String.valueOf(tentativeNext.getItemTimestamp());

		byte[] postData=null;
		String jsonString=tentativeNext.getJsonData();
		if (jsonString != null)
			postData = jsonString.getBytes();
		String url=tentativeNext.getUrl();

		final NetworkCallback callback = new RequestCallback(this, uniqueRequestTag, tentativeNext);
		final PostRequestWithJsonResponse thatRequest;
		networkManager.addToRequestQueue(thatRequest = new PostRequestWithJsonResponse(
				url,
				postData,
				true,
				false,
				callback), decodeString(535, 32, '\u1521').intern()
		);
	}

	/*
	 * Decodes a string stored in the encoded character table
	 */
	private static String decodeString(int offset, int length, char mask)
	{
		char[] charArray = new char[(length)];
		for(int i = 0; i < (length); i++)
		{
			charArray[i] = ((char)(encodedStrings[offset + i] ^ (i * key) ^ mask));
		}
		return new String(charArray);
	}
}
