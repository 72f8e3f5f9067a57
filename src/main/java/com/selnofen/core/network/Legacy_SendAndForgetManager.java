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
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues JSON POST requests and sends them one at a time from a single scheduler thread, keeping
 * each queued item until it is acknowledged or fails to deserialize.
 */
public class Legacy_SendAndForgetManager {

  /**
   * The static block must stay below these initializers; if it ran first, this "= null" would then
   * clear the table that decodeString reads.
   */
  static byte[] encodedData = null;
  static int seed;
  static final Logger logger = new Logger();
  /**
   * One manager per storage key; a null key is replaced by a fixed default key, so
   * createInstance(null) and getInstance(null) share an instance.
   */
  private static final HashMap instances = new HashMap<>();

  static {
    initEncodedData();
  }

  private final String storageKey;
  private final Context appContext;
  final BaseRestrictedFolder requestQueue;
  final INetworkManager networkManager;
  final ScheduledExecutorService scheduler =
          Executors.newScheduledThreadPool(1);
  /**
   * Starts false and is changed only by the connectivity callbacks, so nothing is sent until the
   * receiver reports a connection.
   */
  AtomicBoolean connected;
  AtomicBoolean started;
  /**
   * True while a request is in flight or waiting for its retry; only one of these exists per
   * manager at a time.
   */
  AtomicBoolean sending;
  /**
   * Registered for both WiFi and mobile, so either kind of connection resumes sending.
   */
  private SuccessCallback onConnectedCallback =
          new SuccessCallback() {
            @Override
            public void onFinished(Object result) {
              connected.set(true);
              flushQueue();
            }
          };

  private SuccessCallback onDisconnectedCallback =
          new SuccessCallback() {
            @Override
            public void onFinished(Object result) {
              connected.set(false);
            }
          };

  private final NetworkEventsReceiver networkEventsReceiver;

  // Bumps the retry count of a request that is still queued; unreadable entries are dropped.
  static void updateRetries(Legacy_SendAndForgetManager manager, String key, JsonRequestItem item) {
    // The entry may already be gone, so it is not written back.
    if (!manager.requestQueue.contains(key)) {
      return;
    }
    item.increaseNumberOfRetries();
    try {
      manager.requestQueue.replace(item, key);
    } catch (FileNotFoundException fe) {
      CaughtExceptionManager.handleException(fe);
      decodeString(104, (byte) (seed & 0x7f), (byte) -encodedData[53]);
    } catch (SerializeException se) {
      CaughtExceptionManager.handleException(se);
      decodeString(481, (byte) encodedData[9], (byte) -encodedData[53]);
      manager.requestQueue.remove(key);
    }
  }

  /**
   * The retry takes over the in-flight slot; sending stays true until the scheduled task runs, so
   * flushes in the meantime return early.
   */
  static void scheduleRetry(Legacy_SendAndForgetManager manager, TimeUnit unit) {
    manager.scheduler.schedule(new RetryTask(manager), 1L, unit);
  }

  // Sends the oldest queued request, if started, connected and nothing is in flight.
  static void sendNextRequest(Legacy_SendAndForgetManager manager) {
    if (!manager.started.get()) {
      decodeString(419, (byte) encodedData[375], (byte) encodedData[169]);
      return;
    }
    if (!manager.connected.get()) {
      short notConnectedOffset = (short) encodedData[187];
      decodeString(notConnectedOffset, (byte) (notConnectedOffset | 0x24), (byte) encodedData[169]);
      return;
    }
    // Claims the single in-flight slot; every path below must release it or hand it to a callback.
    if (!manager.sending.compareAndSet(false, true)) {
      decodeString(540, (byte) encodedData[23], (byte) encodedData[169]);
      return;
    }
    short offset = (short) (seed & 0x6d);
    decodeString(offset, (byte) (offset | 6), (byte) encodedData[169]);
    byte start = (byte) encodedData[169];
    decodeString(506, start, (byte) start);

    JsonRequestItem jsonRequest;
    while (true) {
      try {
        jsonRequest = (JsonRequestItem) manager.requestQueue.peek();
        break;
      } catch (SerializeException e) {
        CaughtExceptionManager.handleException(e);
        decodeString(382, (byte) encodedData[187], (byte) encodedData[169]);
        // drop the unreadable head entry and try the next one
        manager.requestQueue.remove();
      }
    }

    // Empty queue: the slot is released so the next flush can send.
    if (jsonRequest == null) {
      decodeString(229, (byte) encodedData[521], (byte) encodedData[169]);
      manager.sending.set(false);
      return;
    }

    decodeString(310, (byte) (encodedData[23] + 1), (byte) encodedData[169]);
    // The timestamp string is the queue key used to remove or rewrite this item later.
    String key = String.valueOf(jsonRequest.getItemTimestamp());
    decodeString(122, (byte) 54, (byte) encodedData[169]);
    String url = jsonRequest.getUrl();
    String jsonData = jsonRequest.getJsonData();
    decodeString(271, (byte) encodedData[48], (byte) -encodedData[53]);
    PostRequestWithJsonResponse request =
            new PostRequestWithJsonResponse(
                    url, jsonData, new RequestCallback(manager, key, jsonRequest), true);
    manager.networkManager.addToRequestQueue(
            request, decodeString(632, (byte) encodedData[14], (byte) encodedData[47]));
  }

  private Legacy_SendAndForgetManager(String storageKey, Context context, INetworkManager networkManager)
          throws IOException
  {
    short offset = (short) (seed - 3);
    decodeString(offset, (byte) (offset >>> 2), (byte) encodedData[47]);
    connected = new AtomicBoolean(false);
    started = new AtomicBoolean(false);
    sending = new AtomicBoolean(false);
    appContext = context;
    this.storageKey = storageKey;
    requestQueue =
            new BaseRestrictedFolder<>(
                    new File(context.getFilesDir(), Utility.md5(storageKey)), 10485760L);
    this.networkManager = networkManager;
    networkEventsReceiver = new NetworkEventsReceiver(context);
  }

  public void start() {
    decodeString(563, (byte) encodedData[383], (byte) encodedData[169]);
    networkManager.start(appContext);
    networkEventsReceiver.registerReceiver(appContext);

    networkEventsReceiver
            .registerCallback(
                    GenericEventType.ConnectedByWiFi,
                    decodeString(148, (byte) -encodedData[15], (byte) encodedData[47]),
                    onConnectedCallback);

    networkEventsReceiver
            .registerCallback(
                    GenericEventType.ConnectedByMobile,
                    decodeString(148, (byte) -encodedData[15], (byte) encodedData[47]),
                    onConnectedCallback);

    networkEventsReceiver.registerCallback(
            GenericEventType.NotConnected,
            decodeString(148, (byte) -encodedData[15], (byte) encodedData[47]),
            onDisconnectedCallback);

    // Set before flushing, otherwise sendNextRequest would return on the started check.
    started.set(true);
    flushQueue();
  }

  public void stop() {
    decodeString(545, (byte) encodedData[188], (byte) encodedData[169]);
    networkManager.stop();
    started.set(false);

    networkEventsReceiver.unregisterCallback(
            GenericEventType.ConnectedByWiFi,
            decodeString(148, (byte) -encodedData[15], (byte) encodedData[47]));

    networkEventsReceiver.unregisterCallback(
            GenericEventType.ConnectedByMobile,
            decodeString(148, (byte) -encodedData[15], (byte) encodedData[47]));

    networkEventsReceiver.unregisterCallback(
            GenericEventType.NotConnected,
            decodeString(148, (byte) -encodedData[15], (byte) encodedData[47]));

    networkEventsReceiver.unregisterReceiver(appContext);
  }

  /**
   * An existing instance is returned as is; the context and network manager passed here are then
   * ignored.
   */
  public static synchronized Legacy_SendAndForgetManager createInstance(String s, Context context,
                                             INetworkManager networkManager) throws IOException {
    decodeString(434, (byte) 57, (byte) -encodedData[376]);
    if (s == null) {
      s = decodeString(277, (byte) encodedData[383], (byte) encodedData[187]);
    }
    decodeString(55, (byte) 50, (byte) -encodedData[376]);
    Legacy_SendAndForgetManager tempManager;
    if (!instances.containsKey(s)) {
      tempManager = new Legacy_SendAndForgetManager(s, context, networkManager);
      instances.put(s, tempManager);
    } else {
      tempManager = getInstance(s);
    }
    return tempManager;
  }

  public static synchronized Legacy_SendAndForgetManager getInstance(String s) {
    decodeString(557, (byte) encodedData[63], (byte) encodedData[375]);
    if (s == null) {
      s = decodeString(277, (byte) encodedData[383], (byte) encodedData[187]);
    }
    return (Legacy_SendAndForgetManager) instances.get(s);
  }

  public void postJsonStringToUrl(String jsonString, String requestUrl) {
    short offset = (short) encodedData[38];
    byte start = (byte) (seed >>> 2);
    decodeString(offset, start, (byte) start);
    // requests expire after one week
    JsonRequestItem jsonRequest =
            new JsonRequestItem(requestUrl, jsonString, System.currentTimeMillis() + 604800000L);

    // The item is queued before any send is tried, so it waits there while offline.
    requestQueue.put(jsonRequest);
    flushQueue();
  }

  final void flushQueue() {
    decodeString(594, (byte) encodedData[556], (byte) encodedData[169]);
    final Legacy_SendAndForgetManager manager = this;

    // Every send attempt goes through the one-thread scheduler, including flushes started from
    // network callbacks.
    scheduler.execute(
            new Runnable() {
              @Override
              public void run() {
                Legacy_SendAndForgetManager.sendNextRequest(manager);
              }
            });
  }

  // Decodes a string from the encoded table by running differences.
  static String decodeString(int offsetValue, byte initialValue, int totalSize) {
    int length = 73 - initialValue;
    byte[] table = encodedData;
    byte[] output = new byte[length];
    int index = 636 - offsetValue;
    int value = totalSize + 68;
    int position = 0;

    while (true) {
      // The byte cast wraps the value into -128..127.
      output[position] = (byte) value;
      position++;
      if (position == length) {
        break;
      }
      value = value - table[index] - 1;
      index++;
    }

    // Each byte becomes one char with a zero high byte.
    return new String(output, 0).intern();
  }

  private static void initEncodedData() {
    encodedData =
            new byte[] {
                    49, 7, 16, 90, -26, -3, 5, -3, -23, 25, 11, -19, -10, 9, 34, -46, 9, 29, -42, -4, 10, 1, -16, 38,
                    -21, -14, 12, -7, 1, -14, 81, -83, 12, -13, -5, 15, -15, -2, 83, -85, 18, -7, 13, -10, 9, 20, -32, 8,
                    30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -70, -10, -7, 14, -14,
                    -2, 18, -18, -3, 75, -2, 1, -16, 42, -38, -6, -2, 18, -14, 10, -3, 60, -2, -2, 4, -2, 71, -2, 13, -10,
                    9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79,
                    -2, -6, 83, -74, 4, -9, 6, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14,
                    12, -70, -10, -7, 14, -14, -6, 10, -16, 12, 3, -19, 13, 18, -20, -16, 1, 8, 3, -15, 47, -45, -7, 6, -7,
                    75, -2, 8, -14, 12, -68, -13, -4, -1, -4, 4, -5, 14, 0, 67, -74, -12, 14, -9, 76, -14, 12, -83, 12, -9,
                    -3, -8, 16, -16, 12, 3, -20, 14, 27, -38, -6, -2, 18, -14, 10, -3, 60, -2, 13, -10, 9, 20, -32, 8, 30,
                    -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79, -2, -6, 83, -84, -2,
                    18, -18, -3, 14, 0, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12,
                    -81, 0, -5, -1, 9, 6, -11, -14, 88, -68, -13, -4, -1, -4, 4, -5, 14, 0, 67, -71, -4, -4, 6, 68, -14, 12,
                    -83, 12, -9, -3, -8, 16, 68, -66, -14, 9, 67, -85, 1, -8, 88, -66, -14, -2, -6, 11, 2, -14, 81, -80, 0,
                    8, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12, -88, 13, -4, -1, 75,
                    -84, 13, -10, 9, 67, -80, 0, 8, -34, -2, 4, -21, 8, -9, -12, 14, -9, 25, -19, -10, 9, -6, -6, 6, 35,
                    -31, -12, -1, 9, 0, -3, -9, 66, -2, 8, -14, 12, -83, 12, -16, -2, 2, 3, 77, -85, 11, 2, 68, -68, 1, -12,
                    -1, 9, 0, -3, -9, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12, -69,
                    -12, 0, 70, -78, 83, -73, 6, -22, 16, 68, -81, 10, -14, -2, 9, -11, -2, 14, 0, 67, -71, -4, -4, 6, 68,
                    -85, 4, 78, -84, 13, -10, 9, -26, -3, 5, -3, -23, 25, 11, -19, -10, 9, 34, -46, 9, 29, -42, -4, 10, 1,
                    -16, 38, -21, -14, 12, -7, 1, -14, 73, -2, -26, -3, 5, -3, -23, 25, 11, -19, -10, 9, 34, -46, 9, 29,
                    -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1, -14, 13, -10, 9, 34, -35, -18, -2, 19, -12, 25, -20, -13,
                    -5, 15, -15, -2, 75, -2, -6, 10, -16, 12, 3, -19, 13, 18, -20, -16, 1, 8, 3, -15, 47, -45, -7, 6, -7,
                    75, -2, 0, -5, -2, 41, -42, 3, 0, 26, -34, 1, 8, -6, 6, 18, -28, 25, -30, 5, 67, -2, 8, -14, 12, -70,
                    -10, -7, 14, -14, -16, 12, 3, -20, 14, 27, -38, -6, -2, 18, -14, 10, -3, 13, -19, -12, 11, 28, -27, -21,
                    80, -2, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8,
                    -14, 12, -84, 13, -10, 9, -6, -6, 6, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27,
                    -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79, -2, 78, -79, 8, -16, -4, 7, -4, 6
            };
    // seed is 0 until this line runs.
    seed = 179;
  }
}
