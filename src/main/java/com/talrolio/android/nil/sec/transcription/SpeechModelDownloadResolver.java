package com.talrolio.android.nil.sec.transcription;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrolio.android.nil.sec.utils.ServerOverride;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 语音模型下载地址解析程序。
 * <p>
 * 本程序负责调用 360 应用商店的详情接口，并从响应数据中提取 APK 的真实下载地址，避免业务层直接处理网络协议。
 * 程序只校验并返回 HTTPS 下载地址，不下载文件、不安装应用。
 */
public final class SpeechModelDownloadResolver {

    /** 解析程序的异步结果通知入口。 */
    public interface Listener {
        /** 网络请求、响应格式或 URL 校验失败时调用。 */
        void onFailure(Throwable error);

        /** 下载地址解析成功时调用；回调线程与 OkHttp 响应线程一致。 */
        void onResolved(String downloadUrl);
    }

    // 应用商店详情接口参数。
    private static final String DETAIL_API_URL = "https://openbox.mobilem.360.cn/PcHome/detail";
    private static final String STORE_SID = "5750";
    private static final String STORE_APKID = "com.talrolio.android.nil";
    private static final String SOURCE = "zs";
    private static final String CHANNEL = "200000";
    private static final String FROM_PAGE = "website_detail";
    private static final String PRE_PAGE = "website_detail";

    private static final String TAG = "SpeechModelResolver";
    private static final int LOG_TEXT_CHUNK_LENGTH = 3000;
    // 只接受这些下载域名；命中白名单后 URL 仍必须以 .apk 结尾。
    private static final String[] TRUSTED_DOWNLOAD_HOST_SUFFIXES = new String[]{
            ".qihucdn.com",
            ".360tpcdn.com"
    };

    private static final Gson GSON = new Gson();
    private static final AtomicLong REQUEST_SEQUENCE = new AtomicLong();
    /**
     * Decided once at class load from system properties.
     */
    private static final boolean IS_ANDROID_RUNTIME = isAndroidRuntime();

    // 解析过程只需要请求详情 JSON，使用较短的超时。
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .callTimeout(15, TimeUnit.SECONDS)
            .followRedirects(true)
            .build();

    private SpeechModelDownloadResolver() {
        // 静态工具程序不需要实例化。
    }

    /**
     * 异步解析完整语音模型 APK 的下载地址。
     *
     * @param listener 解析结果通知入口，通知发生在 OkHttp 的后台线程
     * @return 可由持有方取消的网络调用
     */
    public static Call resolve(final Listener listener) {
        // incrementAndGet makes the first id 1, which keeps request ids apart from the standalone
        // id 0.
        final long requestId = REQUEST_SEQUENCE.incrementAndGet();
        final long startedAtNanos = System.nanoTime();
        final String requestUrl = ServerOverride.url(buildRequestUrl());
        logInfo(requestId, "开始解析离线语音模型完整版本的 APK 下载地址");
        logDebug(requestId, "请求参数明细：详情接口=" + DETAIL_API_URL + "，商店标识=" + STORE_SID
                + "，应用标识=" + STORE_APKID + "，来源标识=" + SOURCE + "，渠道标识=" + CHANNEL
                + "，来源页面=" + FROM_PAGE + "，前序页面=" + PRE_PAGE);
        logDebug(requestId, "网络配置：连接超时=10 秒，读取超时=10 秒，总调用超时=15 秒，自动跟随重定向=true");
        logDebug(requestId, "已生成详情接口请求地址：" + requestUrl);
        final Request request = new Request.Builder()
                .url(requestUrl)
                .header("Accept", "application/json")
                .build();
        logDebug(requestId, "即将发起 HTTP 请求：方法=" + request.method()
                + "，Accept=" + request.header("Accept") + "，请求地址=" + request.url());

        final Call call = HTTP_CLIENT.newCall(request);
        // Callbacks run on an OkHttp worker thread, not the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call completedCall, IOException e) {
                long elapsedMillis = elapsedMillis(startedAtNanos);
                // A cancelled call also lands here, and the holder of the Call already knows about
                // it, so the listener is not told.
                if (completedCall.isCanceled()) {
                    logWarning(requestId, "网络请求失败回调到达时任务已经取消，不再通知业务层。"
                            + "已耗时=" + elapsedMillis + " 毫秒，原始异常=" + describeThrowable(e));
                } else {
                    logError(requestId, "详情接口网络请求失败。已耗时=" + elapsedMillis + " 毫秒，"
                            + "请求地址=" + requestUrl + "，异常=" + describeThrowable(e), e);
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call completedCall, Response response) {
                // try-with-resources 可确保无论解析成功还是失败，响应体都会释放。
                String resolvedUrl = null;
                try (Response ignored = response) {
                    long elapsedMillis = elapsedMillis(startedAtNanos);
                    boolean hasPriorResponse = response.priorResponse() != null;
                    logInfo(requestId, "已收到详情接口响应：HTTP 状态码=" + response.code()
                            + "，状态说明=" + response.message() + "，协议=" + response.protocol()
                            + "，请求是否成功=" + response.isSuccessful()
                            + "，是否发生重定向=" + hasPriorResponse
                            + "，收到响应耗时=" + elapsedMillis + " 毫秒");
                    logDebug(requestId, "响应对应的最终请求地址：" + response.request().url());
                    logDebug(requestId, "响应头明细：\n" + response.headers());

                    // Throwing here, inside the try, lets the catch below do the single onFailure
                    // notification.
                    if (!response.isSuccessful()) {
                        String message = "详情接口请求失败：HTTP 状态码=" + response.code()
                                + "，状态说明=" + response.message();
                        logWarning(requestId, message);
                        throw new IOException(message);
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        logWarning(requestId, "详情接口响应正文为空，无法解析下载地址");
                        throw new IOException("详情接口响应正文为空，无法解析下载地址");
                    }

                    logDebug(requestId, "响应正文元数据：Content-Type=" + body.contentType()
                            + "，Content-Length=" + body.contentLength());
                    // Reads the whole body into memory; it can be consumed only once.
                    String responseBody = body.string();
                    logDebug(requestId, "响应正文读取完成，字符数=" + responseBody.length());
                    logLongDebug(requestId, "响应正文", responseBody);
                    String downloadUrl = parseDownloadUrl(responseBody, requestId);
                    // Cancellation can happen while the body is parsed, so it is checked again
                    // before notifying. The listener gets at most one callback, and none after
                    // cancel.
                    if (completedCall.isCanceled()) {
                        logWarning(requestId, "下载地址已经解析成功，但任务随后被取消，不再通知业务层。"
                                + "总耗时=" + elapsedMillis(startedAtNanos) + " 毫秒，"
                                + "解析结果=" + downloadUrl);
                    } else {
                        logInfo(requestId, "下载地址解析成功，即将通知业务层。总耗时="
                                + elapsedMillis(startedAtNanos) + " 毫秒，最终下载地址=" + downloadUrl);
                        resolvedUrl = downloadUrl;
                    }
                } catch (Exception e) {
                    // Every failure in the try, including non-2xx status and a bad body, reaches
                    // the listener through this single path.
                    if (completedCall.isCanceled()) {
                        logWarning(requestId, "处理详情接口响应时任务已经取消，不再通知业务层。"
                                + "总耗时=" + elapsedMillis(startedAtNanos) + " 毫秒，"
                                + "原始异常=" + describeThrowable(e));
                    } else {
                        logError(requestId, "处理详情接口响应失败。总耗时=" + elapsedMillis(startedAtNanos)
                                + " 毫秒，异常=" + describeThrowable(e), e);
                        listener.onFailure(e);
                    }
                }
                if (resolvedUrl != null) {
                    listener.onResolved(resolvedUrl);
                }
            }
        });
        logDebug(requestId, "HTTP 异步任务已经加入 OkHttp 调度队列");
        return call;
    }

    /**
     * 从详情接口 JSON 中解析并校验 download_urls。
     *
     * @param responseBody 详情接口的 JSON 响应正文
     * @return 可供应用内下载使用的 HTTPS APK 地址
     * @throws IOException JSON、业务状态或下载地址不满足要求时抛出
     */
    static String parseDownloadUrl(String responseBody) throws IOException {
        // Id 0 logs under the standalone prefix instead of a request number.
        return parseDownloadUrl(responseBody, 0L);
    }

    private static String parseDownloadUrl(String responseBody, long requestId) throws IOException {
        logDebug(requestId, "开始解析详情接口 JSON，响应正文字符数="
                + (responseBody == null ? 0 : responseBody.length()));
        try {
            // Empty input parses to null rather than throwing, hence the check below.
            JsonObject root = GSON.fromJson(responseBody, JsonObject.class);
            if (root == null) {
                logWarning(requestId, "详情接口返回的 JSON 为空");
                throw new IOException("详情接口返回的 JSON 为空");
            }
            logDebug(requestId, "JSON 根对象解析完成，包含字段=" + root.keySet());

            JsonElement codeElement = root.get("code");
            // A missing code counts as -1 and is rejected below. A non-numeric code throws and is
            // reported as an invalid format.
            int code = codeElement == null ? -1 : codeElement.getAsInt();
            String message = getOptionalText(root, "msg");
            logDebug(requestId, "业务状态字段解析完成：code=" + code
                    + "，msg=" + (message.isEmpty() ? "<未提供>" : message));
            if (code != 0) {
                message = "详情接口返回业务错误：code=" + code + "，msg=" + (message.isEmpty() ? "未提供" : message);
                logWarning(requestId, message);
                throw new IOException(message);
            }

            // Returns null when data is absent. A data value that isn't an object throws, and the
            // catch below reports it.
            JsonObject data = root.getAsJsonObject("data");
            if (data == null) {
                logWarning(requestId, "详情接口响应缺少 data 对象");
                throw new IOException("详情接口响应缺少 data 对象");
            }
            logDebug(requestId, "data 对象解析完成，包含字段=" + data.keySet());
            JsonElement downloadUrlsElement = data.get("download_urls");
            // A missing or JSON-null field becomes an empty string, which normalization rejects.
            String rawDownloadUrl = downloadUrlsElement == null || downloadUrlsElement.isJsonNull()
                    ? ""
                    : downloadUrlsElement.getAsString();
            logDebug(requestId, "已读取 download_urls 字段：字段是否存在="
                    + (downloadUrlsElement != null) + "，原始字符数="
                    + rawDownloadUrl.length() + "，原始值=" + rawDownloadUrl);
            String normalizedDownloadUrl = normalizeDownloadUrl(rawDownloadUrl, requestId);
            logDebug(requestId, "详情接口 JSON 解析完成，规范化下载地址=" + normalizedDownloadUrl);
            return normalizedDownloadUrl;
        } catch (RuntimeException e) {
            logError(requestId, "详情接口响应格式无效，无法解析下载地址，异常=" + describeThrowable(e), e);
            throw new IOException("详情接口响应格式无效，无法解析下载地址", e);
        }
    }

    private static String buildRequestUrl() {
        // The constants are appended without URL encoding, and game_src is always sent empty.
        return DETAIL_API_URL
                + "?sid=" + STORE_SID
                + "&game_src=&apkid=" + STORE_APKID
                + "&src=" + SOURCE
                + "&from_page=" + FROM_PAGE
                + "&prepage=" + PRE_PAGE
                + "&ch=" + CHANNEL;
    }

    private static String normalizeDownloadUrl(String rawUrl, long requestId) throws IOException {
        logDebug(requestId, "开始校验并规范化下载地址，原始值=" + rawUrl);
        if (rawUrl == null || rawUrl.trim().isEmpty()) {
            logWarning(requestId, "详情接口响应中缺少有效的下载地址");
            throw new IOException("详情接口响应中缺少有效的下载地址");
        }
        String candidate = rawUrl.trim();
        if (!candidate.equals(rawUrl)) {
            logDebug(requestId, "已移除下载地址首尾空白字符，处理后地址=" + candidate);
        }
        try {
            URI uri = new URI(candidate);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            String query = uri.getRawQuery();
            logDebug(requestId, "下载地址 URI 拆分结果：协议=" + scheme
                    + "，主机=" + host
                    + "，端口=" + uri.getPort()
                    + "，路径=" + path
                    + "，查询参数=" + (query == null ? "<无>" : query)
                    + "，片段=" + (uri.getRawFragment() == null ? "<无>" : uri.getRawFragment()));
            // Plain http is allowed through here and upgraded to https after the host and path
            // checks.
            if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                String message = "下载地址协议不受支持：协议=" + scheme + "，仅允许 http 或 https";
                logWarning(requestId, message);
                throw new IOException(message);
            }

            boolean trustedHost = isTrustedHost(host);
            logDebug(requestId, "下载域名白名单校验结果：主机=" + host
                    + "，是否可信=" + trustedHost
                    + "，允许的域名后缀=" + TRUSTED_DOWNLOAD_HOST_SUFFIXES[0]
                    + "、" + TRUSTED_DOWNLOAD_HOST_SUFFIXES[1]);
            if (!trustedHost) {
                String message = "下载地址域名不在白名单中：主机=" + host;
                logWarning(requestId, message);
                throw new IOException(message);
            }

            // Only the decoded path is checked, so "/m.apk?v=2" passes while a query like
            // "?f=m.apk" does not help. The check ignores case, so ".APK" is accepted.
            boolean apkPath = path != null && path.toLowerCase(Locale.US).endsWith(".apk");
            logDebug(requestId, "下载文件后缀校验结果：路径=" + path
                    + "，是否为 APK 文件=" + apkPath);
            if (!apkPath) {
                String message = "下载地址路径不是 APK 文件：路径=" + path;
                logWarning(requestId, message);
                throw new IOException(message);
            }

            if ("http".equalsIgnoreCase(scheme)) {
                String httpsUrl = "https" + candidate.substring(scheme.length());
                logInfo(requestId, "检测到 HTTP 下载地址，已在保留路径和签名参数的前提下升级为 HTTPS："
                        + httpsUrl);
                return httpsUrl;
            }
            // Unlike the HTTP branch, this re-serializes the URI, so non-ASCII characters come
            // back percent-encoded.
            String normalizedUrl = uri.toASCIIString();
            logDebug(requestId, "下载地址已经是 HTTPS，ASCII 规范化结果=" + normalizedUrl);
            return normalizedUrl;
        } catch (URISyntaxException e) {
            String message = "下载地址 URI 格式无效：原始值=" + candidate;
            logError(requestId, message + "，异常=" + describeThrowable(e), e);
            throw new IOException(message, e);
        }
    }

    private static boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        String normalizedHost = host.toLowerCase(Locale.US);
        for (String hostSuffix : TRUSTED_DOWNLOAD_HOST_SUFFIXES) {
            // Each suffix starts with a dot, so "cdn.qihucdn.com" matches but the bare
            // "qihucdn.com" or "xqihucdn.com" never does. The host is lowercased first, so
            // mixed-case hosts still match.
            if (normalizedHost.endsWith(hostSuffix)) {
                return true;
            }
        }
        return false;
    }

    private static String getOptionalText(JsonObject object, String memberName) {
        JsonElement element = object.get(memberName);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        try {
            return element.getAsString();
        } catch (RuntimeException ignored) {
            // An object or array msg cannot be read as a string, so its JSON text is used instead
            // of failing the parse.
            return element.toString();
        }
    }

    private static long elapsedMillis(long startedAtNanos) {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedAtNanos);
    }

    private static String describeThrowable(Throwable throwable) {
        if (throwable == null) {
            return "无异常对象";
        }
        String message = throwable.getMessage();
        // A blank message is treated like a missing one, so the log never ends with an empty
        // colon.
        return throwable.getClass().getName() + (message == null || message.trim().isEmpty()
                ? "（无异常信息）"
                : "：" + message);
    }

    private static void logLongDebug(long requestId, String label, String value) {
        if (value == null || value.isEmpty()) {
            logDebug(requestId, label + "为空");
            return;
        }
        // Ceiling division. 6001 characters gives (6001 + 2999) / 3000 = 3 parts, and exactly 3000
        // gives one part.
        int partCount = (value.length() + LOG_TEXT_CHUNK_LENGTH - 1) / LOG_TEXT_CHUNK_LENGTH;
        for (int part = 0; part < partCount; part++) {
            int start = part * LOG_TEXT_CHUNK_LENGTH;
            int end = Math.min(value.length(), start + LOG_TEXT_CHUNK_LENGTH);
            logDebug(requestId, label + "片段 " + (part + 1) + "/" + partCount + "："
                    + value.substring(start, end));
        }
    }

    private static void logDebug(long requestId, String message) {
        writeLog(Log.DEBUG, formatLogMessage(requestId, message), null);
    }

    private static void logInfo(long requestId, String message) {
        writeLog(Log.INFO, formatLogMessage(requestId, message), null);
    }

    private static void logWarning(long requestId, String message) {
        writeLog(Log.WARN, formatLogMessage(requestId, message), null);
    }

    private static void logError(long requestId, String message, Throwable throwable) {
        writeLog(Log.ERROR, formatLogMessage(requestId, message), throwable);
    }

    private static String formatLogMessage(long requestId, String message) {
        // Ids from resolve start at 1, so 0 marks a standalone parse that has no request.
        if (requestId > 0) {
            return "[下载地址解析请求#" + requestId + "] " + message;
        }
        return "[下载地址独立解析] " + message;
    }

    private static void writeLog(int priority, String message, Throwable throwable) {
        // Outside a real device, android.util.Log may throw. The catch falls through to standard
        // streams, so logging never breaks resolution.
        if (IS_ANDROID_RUNTIME) {
            try {
                if (throwable == null) {
                    Log.println(priority, TAG, message);
                } else {
                    // Only logError passes a throwable, so this branch is always error priority
                    // and Log.e adds the stack trace.
                    Log.e(TAG, message, throwable);
                }
                return;
            } catch (RuntimeException ignored) {
                // android.util.Log 不可用时退回系统输出流。
            }
        }

        // Error and higher priorities go to stderr, all others to stdout.
        PrintStream output = priority >= Log.ERROR ? System.err : System.out;
        output.println(TAG + "：" + message);
        if (throwable != null) {
            throwable.printStackTrace(output);
        }
    }

    private static boolean isAndroidRuntime() {
        String runtimeName = System.getProperty("java.runtime.name", "");
        String vmName = System.getProperty("java.vm.name", "");
        return runtimeName.toLowerCase(Locale.US).contains("android")
                || "dalvik".equalsIgnoreCase(vmName);
    }
}
