package com.selnofen.core.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.async.SuccessCallback;
import com.selnofen.core.log.ILogger;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.ICert;
import com.selnofen.core.security.SecureUtility;
import com.selnofen.core.volley.DefaultRetryPolicy;
import com.selnofen.core.volley.ExecutorDelivery;
import com.selnofen.core.volley.Request;
import com.selnofen.core.volley.RequestQueue;
import com.selnofen.core.volley.toolbox.BasicNetwork;
import com.selnofen.core.volley.toolbox.DiskBasedCache;
import com.selnofen.core.volley.toolbox.HttpClientStack;
import com.selnofen.core.volley.toolbox.HttpStack;
import com.selnofen.core.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Keeps one manager per unique key, and reuses it for every later lookup of that key.
 */
public class NetworkManager implements INetworkManager {

    protected static final String USER_AGENT = null;
    protected static final String defaultUniqueIdentifier = null;
    private static byte[] encodedStrings = null;
    private static int encodedLength = 0;
    private static int sequenceA = 0;
    private static int sequenceB = 1;

    protected static final ILogger logger = new Logger();

    /**
     * Keyed by unique key. Reads and writes happen in the synchronized static methods, under the
     * class lock.
     */
    private static final HashMap instances = new HashMap();

    static {
        initEncodedStrings();
    }

    protected Context ctx;
    private final String uniqueKey;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Client backing the HttpClientStack fallback.
     */
    private AndroidHttpClient httpClient;

    private final ICert cert;
    /**
     * Queue that handles requests and cache.
     */
    private RequestQueue requestQueue;

    /**
     * Volatile so that isRunning and addToRequestQueue see changes made by start and stop on other
     * threads without locking.
     */
    private volatile boolean running = false;
    private volatile boolean starting = false;

    protected NetworkManager(String uniqueKey, ICert cert) {
        super();

        this.uniqueKey = uniqueKey;
        this.cert = cert;
    }

    /**
     * A null key is replaced by the same table-derived default key that getInstance and
     * removeInstance use, so a null key always refers to one shared instance. If the key already
     * exists, the existing manager is returned and the cert passed here is ignored.
     */
    public static synchronized INetworkManager createInstance(String uniqueKey, ICert cert) {
        decodeString((byte) (encodedStrings[11] - 1), (short) 303, (byte) encodedStrings[59]);
        switch (uniqueKey == null ? 1 : 0) {
            case 0:
                break;
            default:
                uniqueKey = decodeString((byte) encodedStrings[19], (short) 339, (byte) encodedStrings[14]);
                break;
        }
        decodeString((byte) (encodedStrings[11] - 1), (short) 471, 22);

        int f;
        if (instances.containsKey(uniqueKey)) {
            f = 1;
        } else {
            f = 0;
        }

        switch (f) {
            case 0:
                INetworkManager networkManager = new NetworkManager(uniqueKey, cert);
                instances.put(uniqueKey, networkManager);
                return networkManager;
        }

        return getInstance(uniqueKey);
    }

    public static synchronized INetworkManager getInstance(String uniqueKey) {
        switch (uniqueKey == null ? 1 : 0) {
            case 0:
                break;
            default:
                int next = sequenceB + 11;
                sequenceA = next % 128;
                uniqueKey = decodeString((byte) encodedStrings[19], (short) 339, (byte) encodedStrings[14]);
                if (next % 2 == 0) {
                    sequenceA = (sequenceB + 85) % 128;
                }
                break;
        }

        return (INetworkManager) instances.get(uniqueKey);
    }

    public static synchronized INetworkManager removeInstance(String uniqueKey) {
        switch (uniqueKey == null ? 1 : 0) {
            case 0:
                break;
            default:
                sequenceA = (sequenceB + 59) % 128;

                uniqueKey = decodeString((byte) encodedStrings[19], (short) 339, (byte) encodedStrings[14]);

                break;
        }

        return (INetworkManager) instances.remove(uniqueKey);
    }

    public String getUniqueKey() {
        return this.uniqueKey;
    }

    /**
     * Stops every registered manager, but leaves each one in the map so that startAll can start it
     * again.
     */
    public static void stopAll() {

        Collection values = NetworkManager.instances.values();
        Iterator iterator = values.iterator();

        while (iterator.hasNext())
        {
            ((INetworkManager)iterator.next()).stop();
        }
    }

    public static void startAll(Context context) {
        Collection values = NetworkManager.instances.values();
        Iterator iterator = values.iterator();

        while (iterator.hasNext())
        {
            ((INetworkManager)iterator.next()).start(context);
        }
    }

    @Override
    public synchronized void start(Context context)
            throws NullPointerException {
        this.start(context, null);
    }

    @Override
    public void start(Context ctx, SuccessCallback<Boolean> callback)
            throws NullPointerException {
        decodeString((byte) (-encodedStrings[56]), (short) 260, (byte) encodedStrings[325]);
        switch (ctx == null ? 1 : 0) {
            case 0:
                break;
            default:
                sequenceA = (sequenceB + 119) % 128;
                throw new NullPointerException(decodeString(
                        (byte) encodedStrings[86], (short) (encodedStrings[57] - 1), (byte) encodedStrings[86]));
        }

        switch (this.running ? 1 : 0) {
            case 0:
                switch (this.starting ? 1 : 0) {
                    case 0:
                        this.starting = true;
                        this.ctx = ctx;

                        boolean advanceSequence = true;
                        try {
                            // The thread name ends with uniqueKey, so each manager's thread can be
                            // told apart. The prefix offset is encodedLength << 1, which is 318.
                            this.handlerThread = new HandlerThread(decodeString(
                                    (byte) encodedStrings[363], (short) (encodedLength << 1), (byte) encodedStrings[326]) + this.uniqueKey);
                            this.handlerThread.start();
                            this.handler = new android.os.Handler(this.handlerThread.getLooper());
                            int next = sequenceB + 93;
                            sequenceA = next % 128;
                            advanceSequence = next % 2 == 0;
                        } catch (Throwable e) {
                            CaughtExceptionManager.handleException(e);
                            decodeString((byte) encodedStrings[363], (short) 365, (byte) (encodedStrings[11] - 1));
                        }

                        // The queue is created even when the handler thread failed; it then delivers on the main looper
                        try {
                            // If this throws, the error is reported and starting stays true with
                            // running false. Later start calls then take the "starting" branch and
                            // do nothing, and the callback is not called.
                            this.requestQueue = this.createRequestQueue(ctx);
                            this.requestQueue.start();
                            this.running = true;
                            this.starting = false;

                            switch (callback != null ? 1 : 0) {
                                case 0:
                                    break;
                                default:
                                    if (advanceSequence) {
                                        sequenceB = (sequenceA + 117) % 128;
                                    }
                                    callback.onFinished(Boolean.valueOf(true));
                                    break;
                            }
                        } catch (Throwable e) {
                            CaughtExceptionManager.handleException(e);
                            decodeString((byte) encodedStrings[363], (short) 365, (byte) (encodedStrings[11] - 1));
                        }
                        break;
                    default:

                        decodeString((byte) (-encodedStrings[56]), (short) 186, (byte) encodedStrings[280]);
                        break;
                }
                break;
            default:
                sequenceA = (sequenceB + 69) % 128;

                decodeString((byte) (-encodedStrings[56]), (short) (encodedLength & 1001), (byte) (encodedLength & 118));

                switch (callback != null ? 1 : 0) {
                    case 0:
                        break;
                    default:
                        sequenceB = (sequenceA + 69) % 128;
                        callback.onFinished(Boolean.valueOf(true));
                        break;
                }
                break;
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public synchronized void stop() {
        this.running = false;
        switch (httpClient != null ? 1 : 0) {
            case 0:
                break;
            default:
                httpClient.close();
                break;
        }
        switch (requestQueue != null ? 1 : 0) {
            case 0:
                break;
            default:
                requestQueue.stop();
                this.requestQueue = null;
                break;
        }
        switch (this.handlerThread != null ? 1 : 0) {
            case 0:
                break;
            default:
                this.handlerThread.quit();
                break;
        }
    }

    @Override
    public  <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag) {
        switch (this.running ? 1 : 0) {
            case 0:
                sequenceB = (sequenceA + 81) % 128;
                decodeString((byte) 50, (short) (encodedLength & 118), (byte) encodedStrings[78]);
                break;
            default:
                try {
                    decodeString((byte) 50, (short) 209, 51);
                    Object[] objectArr = new Object[1];
                    objectArr[0] = tag;
                    switch (TextUtils.isEmpty(tag) ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            sequenceB = (sequenceA + 27) % 128;
                            tag = decodeString((byte) encodedStrings[11], (short) 329, (byte) -encodedStrings[5]);
                            break;
                    }

                    request.setRequestTag(tag);
                    request.setRequestShouldCache(false);
                    // Volley's DefaultRetryPolicy arguments: a 30000 ms initial timeout, 1 retry,
                    // and a backoff multiplier of 1.0.
                    request.setRequestRetryPolicy(new RetryPolicyWrapper<>(new DefaultRetryPolicy(
                            30000, 1, 1.0F)));
                    request.setErrorCallback(this.getNetworkErrorCallback());
                    this.requestQueue.add(request.getRequest());
                } catch (Exception e) {
                    CaughtExceptionManager.handleException(e);
                    decodeString((byte) 50, (short) encodedLength, (byte) encodedStrings[29]);
                }
                break;
        }
    }

    /**
     * The base class attaches no error callback. Subclasses return one to be told about network
     * errors.
     */
    protected ICallback<Exception> getNetworkErrorCallback() {
        return null;
    }

    @Override
    public  <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request) {
        this.addToRequestQueue(request, decodeString((byte) encodedStrings[11], (short) 329, (byte) -encodedStrings[5]));
    }

    @Override
    public boolean isStarted() {
        return this.running;
    }

    @Override
    public void cancelPendingRequests(String tag) {
        switch (this.requestQueue != null ? 1 : 0) {
            case 0:
                break;
            default:
                this.requestQueue.cancelAll(tag);
                break;
        }
    }


    /**
     * Returns null on any failure, which makes createHttpStack fall back to the HttpClientStack.
     */
    protected SSLSocketFactory sslSocketFactoryInstance() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslSocketFactory = SecureUtility.sslSocketFactory(this.cert.getCert(), this.cert.getKeyStore());
        } catch (Throwable th) {

            decodeString((byte) (-encodedStrings[56]), (short) 417, (byte) -encodedStrings[423]);
        }

        return sslSocketFactory;

    }



    /**
     * Callbacks are delivered on this manager's handler thread, or on the main looper if that
     * thread could not be created. The queue runs 4 network dispatcher threads and uses a disk
     * cache under the context's cache directory.
     */
    private RequestQueue createRequestQueue(Context context) {
        File file = new File(context.getCacheDir(), decodeString((byte) encodedStrings[86], (short) 493, (byte) encodedStrings[81]));
        BasicNetwork basicNetwork = new BasicNetwork(this.createHttpStack(context));
        Handler handler = this.handler;
        switch (handler == null ? 1 : 0) {
            case 0:
                break;
            default:
                handler = new Handler(Looper.getMainLooper());
                break;
        }


        return new RequestQueue(new DiskBasedCache(file), basicNetwork, 4,
                new ExecutorDelivery(handler));
    }

    /**
     * With a cert and a working socket factory, this uses a HurlStack with the extra peer-host
     * check. Otherwise it builds an AndroidHttpClient whose user agent comes from reflective
     * lookups on the context.
     */
    protected HttpStack createHttpStack(Context context) {
        HttpStack httpStack = null;
        SSLSocketFactory sslSocketFactory;

        switch (cert != null ? 1 : 0) {
            case 0:
                break;
            default:
                sslSocketFactory = this
                        .sslSocketFactoryInstance();
                switch (sslSocketFactory != null ? 1 : 0) {
                    case 0:
                        break;
                    default:
                        int next = sequenceA + 27;
                        sequenceB = next % 128;
                        httpStack = this.createHurlStack(sslSocketFactory);
                        if (next % 2 != 0) {
                            sequenceA = (sequenceB + 101) % 128;
                        }
                        break;
                }
                break;
        }
        switch (httpStack == null ? 1 : 0) {
            case 0:
                return httpStack;
            default:
                break;
        }

        String userAgent = decodeString((byte) encodedStrings[86], (short) 355, (byte) -encodedStrings[5]);

        try {
            String contextString;
            Object lookupResult;
            try {
                short ref = encodedStrings[27];
                contextString = (String) Class.forName(decodeString((byte) 50, ref, (byte) (ref | 22)))
                        .getMethod(decodeString((byte) 56, (short) 458, (byte) encodedStrings[4]))
                        .invoke(context);
                Object contextObject = Class.forName(decodeString((byte) 50, ref, (byte) (ref | 22)))
                        .getMethod(decodeString((byte) 56, (short) 442, (byte) encodedStrings[40]))
                        .invoke(context);

                sequenceA = (sequenceB + 71) % 128;

                lookupResult = Class.forName(decodeString((byte) 50, (short) 56, 32))
                        .getMethod(decodeString((byte) 56, (short) 290, (byte) encodedStrings[4]), String.class, int.class)
                        .invoke(contextObject, contextString, 0);
            } catch (Throwable e) {
                // Reflection wraps the real failure; rethrow its cause
                throw e.getCause();
            }

            byte ref_2 = encodedStrings[27];
            // The user agent is the looked-up string, a table-derived separator, and the int field
            // read from lookupResult.
            userAgent = contextString + decodeString(ref_2, (short) (ref_2 | 355), (byte) encodedStrings[27])
                    + Class.forName(decodeString((byte) 50, (short) 108, (byte) -encodedStrings[30]))
                    .getField(decodeString((byte) -encodedStrings[102], (short) 345, (byte) -encodedStrings[5]))
                    .getInt(lookupResult);
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default user agent
        } catch (Throwable e) {
            // Any other failure is rethrown unchanged without being declared.
            throw sneakyThrow(e);
        }

        // Kept in a field so that stop can close it.
        this.httpClient = AndroidHttpClient.newInstance(userAgent);
        httpStack = new HttpClientStack(this.httpClient);
        sequenceB = (sequenceA + 67) % 128;
        return httpStack;
    }

    protected HttpStack createHurlStack(final SSLSocketFactory sslSocketFactory) {
        return new HurlStack(null, sslSocketFactory) {
            @Override
            protected final HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection createConnection = super.createConnection(url);
                // Only HTTPS connections get the wrapped verifier. Plain HTTP connections are
                // returned unchanged.
                if ((createConnection instanceof HttpsURLConnection)) {
                    HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) createConnection;
                    HostnameVerifier hostnameVerifier = httpsUrlConnection.getHostnameVerifier();
                    httpsUrlConnection.setHostnameVerifier(new PeerHostnameVerifier(hostnameVerifier, (byte) 0));
                }
                return createConnection;
            }
        };
    }

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(byte tag, short offset, int length_2) {

        byte[] encodedStrings_Var = NetworkManager.encodedStrings;

        int int_offset = length_2 + 1;
        byte[] string = new byte[int_offset];

        int key = tag + 47;

        int limit = int_offset - 1;

        int index = 0;
        int verifyVar = offset + 4;

        int i = 0;

        while (true) {

            string[index] = (byte) key;

            if (index == limit) {
                break;
            }

            index++;

            byte encodedStringsVar = encodedStrings_Var[verifyVar];

            sequenceB = (sequenceA + 101) % 128;

            key += encodedStringsVar;
            verifyVar++;
        }

        // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to one char with
        // the value byte & 0xff. Interning makes repeated decodes return the same instance.
        return new String(string, i).intern();

    }

    private static void initEncodedStrings() {
        encodedStrings = new byte[] {
                82, -115, 97, 5, 13, -10, 14, -3, -6, -5, -54, 53, 12, -1, 6, -15,
                9, 6, -70, 21, 44, -1, 6, -15, 19, -4, 3, 0, -16, 27, -29, 19,
                12, 4, -16, 14, 1, -35, 36, -16, 16, -16, -69, 13, -13, 78,
                1, 5, -84, 83, 1, -19, 17, 2, -15, -1, -68, 89, -20, 15,
                13, -10, 14, -3, -6, -5, -54, 53, 12, -1, 6, -15, 9, 6,
                -70, 66, -3, -63, 34, 17, 2, 8, -10, 6, -2, -24, 20, 13,
                -13, 6, -2, 13, 44, -1, 6, -15, 9, 6, -84, 67, -2, 13,
                -71, 77, -84, 66, 3, -69, 46, 7, -9, 0, 13, -10, 14, -3,
                -6, -5, -54, 53, 12, -1, 6, -15, 9, 6, -70, 66, -3, -63,
                34, 17, 2, 8, -10, 6, -2, -28, 37, -8, 9, 1, -19, 17,
                2, -84, 13, -13, 33, 43, 6, -13, -4, 3, 21, -89, 83, 1,
                -19, 17, 2, -15, -1, 3, 0, -16, 27, -29, 19, 12, 4, -16,
                14, 1, -35, 36, -16, 16, -16, -61, 1, -9, 13, -13, 69, 13,
                0, -3, 3, -68, 1, -19, 17, 2, -84, 13, -13, 33, 43, 6,
                -13, -4, 3, 21, -89, 83, 1, -19, 17, 2, -11, 5, -7, 3,
                0, -16, 27, -29, 19, 12, 4, -16, 14, 1, -35, 36, -16, 16,
                -16, -61, 1, -9, 13, -13, 65, 3, 0, -68, 78, -9, 18, -87,
                82, -13, 12, 4, -16, 14, 1, -84, 84, -5, -79, 81, 4, -16,
                16, -16, -55, -14, 84, -19, 6, -45, 1, -19, 17, 2, -76, 1,
                -9, 13, -13, 83, 1, -19, 17, 2, -84, 46, 23, 15, 3, -8,
                3, -7, -75, 77, -12, 13, -13, 6, -2, 13, -2, 15, -36, 17,
                2, 8, -10, 6, -2, -28, 37, -8, 9, 15, -13, -4, 19, -15,
                -28, 37, 5, 1, -19, 13, -11, 2, -61, 1, 23, 15, -49, 30,
                11, 0, -10, -1, 2, 8, -12, 1, 1, -5, 20, -9, 8, -21,
                21, -19, 6, 33, 1, -5, 20, -9, 8, -17, 13, 1, -10, 6,
                -1, -43, 44, -11, 1, 44, 3, -13, -16, 31, -11, 3, 7, -68,
                1, 23, 15, 3, -8, 3, -7, -30, 20, 13, -13, 6, -2, 13,
                -68, 69, 1, -19, 17, 2, -76, 1, -9, 13, -13, 69, 13, 0,
                -3, 3, -82, 87, -15, 1, 3, -7, -69, 84, -2, 7, -16, 5,
                -7, -71, 84, -5, -79, 83, 1, -19, 17, 2, -70, 0, -7, -25,
                28, -12, 8, -6, 15, -46, 27, 2, 17, -5, 3, 7, -48, 37,
                5, 1, -19, 13, -11, 2, -61, 1, -2, 15, -36, 17, 2, 8,
                -10, 6, -2, -24, 20, 13, -13, 6, -2, 13, -2, 15, -36, 17,
                2, 8, -10, 6, -2, -23, 19, 12, -8, 15, -13, -4, 19, -15,
                -28, 37, 5, 1, -19, 13, -11, 2, -14, 18, 11, -12, -29, 26,
                20, -81, 1, 44, 3, -13, -16, 31, -11, 3, 7
        };
        encodedLength = 159;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accepts a host only when the wrapped verifier accepts it and the host name exactly equals
     * the session's peer host. String.equals makes that comparison case-sensitive.
     */
    static final class PeerHostnameVerifier implements HostnameVerifier {
        private final HostnameVerifier delegate;

        /**
         * The byte argument is ignored. This constructor only forwards to the private one.
         */
        PeerHostnameVerifier(HostnameVerifier hostnameVerifier, byte b) {
            this(hostnameVerifier);
        }

        private PeerHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.delegate = hostnameVerifier;
        }

        @Override
        public final boolean verify(String str, SSLSession sSLSession) {
            // A null delegate makes this throw NullPointerException instead of rejecting the host.
            return this.delegate.verify(str, sSLSession) && str.equals(sSLSession.getPeerHost());
        }
    }
}
