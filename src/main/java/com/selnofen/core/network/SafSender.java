package com.selnofen.core.network;

import android.content.Context;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.SuccessCallback;
import com.selnofen.core.io.BaseRestrictedFolder;
import com.selnofen.core.io.JsonRequestItem;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.GenericEventType;
import com.selnofen.core.util.NetworkEventsReceiver;
import com.selnofen.core.util.SerializeException;
import com.selnofen.core.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends stored JSON requests one at a time. drainQueue posts the oldest item, and only that item's
 * response callback calls checkQueue for the next, so at most one request is in flight per sender.
 */
public class SafSender {
	private static final Logger logger = new Logger();

	private SuccessCallback<Boolean> completionCallback;
	private final BaseRestrictedFolder<JsonRequestItem> storage;
	private final Context context;
	private final INetworkManager networkManager;
	private final NetworkEventsReceiver eventsReceiver;

	/**
	 * running starts true and only the NotConnected callback sets it false. A later first start
	 * sets it back to true, until then every checkQueue ends in stop().
	 */
	private AtomicBoolean running;
	private AtomicBoolean started;

	/**
	 * On a NotConnected event this marks the sender as not running and stops it, which reports
	 * false to the completion callback.
	 */
	private SuccessCallback notConnectedCallback = new SuccessCallback() {
		private final byte[] encodedMessage = {21, -73, 35, 72, -6, -30, -18, -7, -18, -8, 24, -52, -25, 1, -27,
				-14, -15, -6, -13, -32, 0, -14, 18, -45, -26, -15, -5, -14, -17, -23, 52, -16};

		@Override
		public void onFinished(Object param) {
			// Decodes an obfuscated message; the result is not used
			byte shift = encodedMessage[20];
			byte[] bytes = new byte[29 - shift * 2];
			int last = bytes.length - 1;
			int index = 3 - shift * 3;
			int value = 110 - shift * 2;
			int pos = 0;
			while (true) {
				bytes[pos] = (byte) value;
				index++;
				if (pos == last) {
					break;
				}
				pos++;
				value = value - encodedMessage[index] - 15;
			}
			// running is cleared before stop() so that an error callback still pending returns
			// early instead of updating retries.
			running.set(false);
			stop();
		}
	};

	public SafSender(String tag, Context context, INetworkManager networkManager,
					 SuccessCallback<Boolean> callback) throws IOException {
		super();
		decodeString(102, encodedStrings[111], encodedStrings[139]);
		this.running = new AtomicBoolean(true);
		this.started = new AtomicBoolean(false);
		this.context = context;
		this.completionCallback = callback;
		// The folder sits under the app files dir, is named by the MD5 of tag and is capped at
		// 10L*1024*1024 = 10,485,760 bytes. SafStorage builds the same path from its id, so a
		// sender whose tag equals that id drains what SafStorage stored.
		this.storage = new BaseRestrictedFolder<JsonRequestItem>(
				new File(context.getFilesDir(), Utility.md5(tag)),
				10L * 1024 * 1024);
		this.networkManager = networkManager;
		this.eventsReceiver = new NetworkEventsReceiver(context);
	}

	public void start() {
		decodeString(462, encodedStrings[33], encodedStrings[76]);
		// Registration happens only on the first start. A repeated start just re-checks the queue,
		// so the receiver and callback are never registered twice.
		if (!this.started.get()) {
			networkManager.start(this.context);
			eventsReceiver.registerReceiver(context);
			eventsReceiver.registerCallback(GenericEventType.NotConnected,
                    decodeString(163, encodedStrings[111], encodedStrings[7]),
                    notConnectedCallback);

			// started must be set before checkQueue, or checkQueue would return without sending.
			this.running.set(true);
			this.started.set(true);
			checkQueue();
		} else {
            decodeString(456, encodedStrings[33], encodedStrings[114]);
            checkQueue();
        }
	}

	public void stop() {
		decodeString(387, encodedStrings[33], encodedStrings[33]);
		// stop does nothing unless started, so the completion callback gets false at most once per
		// start.
		if (this.started.get()) {
			this.started.set(false);
			networkManager.stop();
			eventsReceiver.unregisterCallback(GenericEventType.NotConnected,
                    decodeString(163, encodedStrings[111], encodedStrings[7]));
			eventsReceiver.unregisterReceiver(context);

            if (completionCallback != null) {
				this.completionCallback.onFinished(false);
			}
		}
	}

	/**
	 * If not started, do nothing. If started but no longer running, stop. Otherwise send the next
	 * item.
	 */
	private void checkQueue() {
		if (!started.get()) {
			decodeString(432, encodedStrings[33], (byte) (encodedStrings[33] | 0x28));
			return;
		} else if (!running.get()) {
			decodeString(encodedStrings[33], encodedStrings[33], encodedStrings[272]);
			stop();
			return;
		} else {
			decodeString(encodedStrings[38] + 1, encodedStrings[33], encodedStrings[52]);
			drainQueue();
		}
	}

	private void drainQueue() {
		decodeString(382, encodedStrings[33], encodedStrings[117]);

		// isEmpty ends the loop only when peek returns null without throwing.
		boolean isEmpty = false;
		JsonRequestItem item = null;

		// Items that fail to deserialize are dropped and the next one is tried
		while (!isEmpty
				&& item == null) {
			try {
				item = storage.peek();
				isEmpty = item == null;
			} catch (SerializeException e) {
					CaughtExceptionManager
							.handleException(e);
				decodeString(310, encodedStrings[33], (byte) -encodedStrings[142]);
				// Removing the head that failed to deserialize is what lets the next peek move on;
				// without it the loop would hit the same item forever.
				storage.remove();
				item = null;
			}
		}

		if (item != null) {
			decodeString(238, encodedStrings[33], encodedStrings[52]);
			// The item's timestamp, as a string, is the key later used to remove, check and
			// replace this item in storage.
			String timestamp = String.valueOf(item.getItemTimestamp());
			sendRequest(item, timestamp);
		} else {
			decodeString(seedValue | 0x80, encodedStrings[33], (byte) (encodedStrings[33] | 0x30));

			// An empty queue reports true, whereas stop() reports false.
			if (completionCallback != null) {
				completionCallback.onFinished(true);
			}
		}
	}

	private void sendRequest(JsonRequestItem item, String key) {
		decodeString(encodedStrings[337] - 1, encodedStrings[33], encodedStrings[134]);

		PostRequestWithJsonResponse request = new PostRequestWithJsonResponse(item.getUrl(),
				item.getJsonData(), createResponseCallback(item, key), true);
		networkManager.addToRequestQueue(request,
                decodeString(92, encodedStrings[111], encodedStrings[122]));
	}

	private NetworkCallback createResponseCallback(final JsonRequestItem item,
                                                   final String storageKey) {
		decodeString(205, encodedStrings[139], encodedStrings[45]);

		return new NetworkCallback() {
			private final byte[] encodedMessages = {39, 18, 44, -127, -14, 12, -11, 23, -21, -12, 7, -8, -8, 4, 33,
					-33, -14, -3, 7, -2, -5, -11, 64, -4, 6, -16, 10, -38, -53, 0, -3, 10, -12, -9, 81, -76, -14, 12,
					-11, 74, -72, -16, -3, 0, -6, 79, -8, -81, -14, 12, -11, 23, -21, -12, 7, -8, -8, 4, 33, -33, -14,
					-3, 7, -2, -5, -11, 64, -4, 6, -16, 10, -73, -6, -8, 2, -13, 8, 0, -2, 65, -70, -21, 0, -3, 10,
					-12, -9, 81, -76, -14, 12, -11, -14, 12, -11, 23, -21, -12, 7, -8, -8, 4, 33, -33, -14, -3, 7, -2,
					-5, -11, 58, -68, -2, 38, -48, -3, 0, -6, 71, -4};

			@Override
			public void onFinished(Object param) {
				byte offset = (byte) (encodedMessages[2] - 1);
				decodeMessage(offset, (byte) (offset & 5), encodedMessages[29]).intern();
				// On success the item is removed before checkQueue, so the next peek returns the
				// following item.
				storage.remove(storageKey);
				checkQueue();
			}

			@Override
			public void onError(Object param) {
				BaseNetworkError error = (BaseNetworkError) param;
				byte offset = (byte) (encodedMessages[29] - 1);
				decodeMessage(offset, (byte) -offset, encodedMessages[29]).intern();
				error.toString();

				try {
					// A return here still runs the finally block, so stop() is called on every
					// error path.
					if (!running.get()) {
						return;
					}

					// Retries are counted only for an item still in storage. A rewrite that fails
					// to serialize drops the item, while a missing file is only reported.
					if (storage.contains(storageKey)) {
						item.increaseNumberOfRetries();

						try {
							storage.replace(item, storageKey);
						} catch (FileNotFoundException e) {
								CaughtExceptionManager
										.handleException(e);
							decodeString(seedValue << 1, encodedStrings[139], encodedStrings[111]);
						} catch (SerializeException e) {
								CaughtExceptionManager
										.handleException(e);
							decodeString(357, encodedStrings[139], (byte) 42);
							storage.remove(storageKey);
						}
					}
				} catch (Throwable t) {
					decodeMessage((short) 87, encodedMessages[29], encodedMessages[29]).intern();
				} finally {
					// Any error ends the session. The remaining items stay stored until start() is
					// called again, and the completion callback receives false.
					stop();
				}
			}

			// Decodes an obfuscated message from encodedMessages
			private String decodeMessage(short offset, byte length, int seed) {
				byte[] bytes = new byte[(length << 4) + 29];
				int last = bytes.length - 1;
				int index = offset + 4;
				int value = 105 - seed * 4;
				int pos = -1;
				while (true) {
					pos++;
					index++;
					bytes[pos] = (byte) value;
					if (pos == last) {
						return new String(bytes, 0);
					}
					value = value - encodedMessages[index] - 3;
				}
			}

		};
	}

    private static byte[] encodedStrings;

    private static void initEncodedStrings() {
        encodedStrings = new byte[]{36, 76, -53, -84, 2, -18, 18, 3, -75, 2, 2, -18, 18, 3, -75, 2, -8, 14, -12, 66, 12, 7, -12, -3,
                4, 22, -88, 84, 2, -18, 18, 3, -14, 0, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15,
                -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 79, 2, 6, -83, 84, 2, -18, 18, 3, -14, 0, -52, 69, 2, -4,
                2, 1, -10, 0, 2, -4, 2, -71, 2, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60,
                2, -8, 14, -12, 70, 10, 7, -14, 14, 6, -10, 16, -12, -3, 19, -13, -18, 20, 16, -1, -8, -3, 15, -47, 45,
                7, -6, 7, -75, 2, -8, 14, -12, 68, 13, 4, 1, 4, -4, 5, -14, 0, -67, 71, 4, 4, -6, -68, 14, -12, 83, -12,
                9, 3, 8, -16, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60, 2, -8, 14, -12, 81,
                0, 5, 1, -9, -6, 11, 14, -88, 68, 13, 4, 1, 4, -4, 5, -14, 0, -67, 71, 4, 4, -6, -68, 14, -12, 83, -12,
                9, 3, 8, -16, -68, 66, 14, -9, -67, 85, -1, 8, -88, 66, 14, 2, 6, -11, -2, 14, -81, 80, 0, -8, -13, 10,
                -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60, 2, -8, 14, -12, 88, -13, 4, 1, -75, 84,
                -13, 10, -9, -67, 80, 0, -8, 12, -14, 9, -25, 19, 10, -9, 6, 6, -6, -35, 31, 12, 1, -9, 0, 3, 9, -66, 2,
                -8, 14, -12, 83, -12, 16, 2, -2, -3, -77, 85, -11, -2, -68, 68, -1, 12, 1, -9, 0, 3, 9, 15, 6, -18, 19,
                10, -9, 2, 14, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60, 2, -8, 14, -12,
                69, 12, 0, -70, 78, -83, 73, -6, 22, -16, -68, 81, -10, 14, 2, -9, 11, 2, -14, 0, -67, 71, 4, 4, -6,
                -68, 85, -4, -78, 84, -13, 10, -9, 15, 6, -18, 19, 10, -9, 2, 14, -73, 2, 15, 6, -18, 19, 10, -9, 2, 14,
                -81, 83, -12, 13, 5, -15, 15, 2, -83, 85, -18, 7, -13, 10, -9, -34, 35, 18, 2, -19, 12, -25, 20, 13, 5,
                -15, 15, 2, -75, 2, 6, -10, 16, -12, -3, 19, -13, -18, 20, 16, -1, -8, -3, 15, -47, 45, 7, -6, 7, -75,
                2, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -27, 30, -28, 28, 9, -6, -60, 2,
                -8, 14, -12, 84, -13, 10, -9, 6, 6, -6, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17,
                -15, -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 79, 2, -78, 79, -8, 16, 4, -7, 4, -6};
        seedValue = 27;
    }

    private static int seedValue;

    static {
        // encodedStrings is filled in a static block, so it is ready before any constructor or
        // method calls decodeString.
        initEncodedStrings();
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decodeString(int offset, int seed, byte length) {
        // Produces length + 6 characters from bytes read forward from index 466 - offset, so
        // offset and length must keep every read within encodedStrings.
        byte[] bytes = new byte[length + 6];
        int last = bytes.length - 1;
        int value = 115 - seed * 2;
        int index = 466 - offset;
        int pos = 0;
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0).intern();
            }
            byte delta = encodedStrings[index];
            index++;
            value = value + delta - 1;
            pos++;
        }
    }

}
