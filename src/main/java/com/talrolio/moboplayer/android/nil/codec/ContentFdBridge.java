package com.talrolio.moboplayer.android.nil.codec;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Process-wide bridge that native code calls to turn a video path string into
 * a read-only file descriptor obtained through the content resolver.
 */
public final class ContentFdBridge {
    private static final String TAG = "ContentFdBridge";

    public interface Resolver {
        /** Map path (raw input from native) to a content:// Uri, or null. */
        Uri resolve(String path);
    }

    private static volatile Context appContext;
    private static volatile Resolver resolver;

    private ContentFdBridge() {
    }

    public static void init(Context ctx, Resolver r) {
        appContext = ctx.getApplicationContext();
        resolver = r;
    }

    /** Resolve a path string to a content:// Uri if bridge can handle it. */
    public static Uri resolveUri(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        // Content Uris are parsed as given, and the resolver is not consulted.
        if (path.startsWith("content://")) {
            return Uri.parse(path);
        }
        if (path.startsWith("/")) {
            // Absolute paths that cannot be read directly are handed to the resolver.
            java.io.File f = new java.io.File(path);
            if (!f.canRead()) {
                Resolver r = resolver;
                return r == null ? null : r.resolve(path);
            }
        }
        // Relative paths and readable absolute files return null, so callers open those directly.
        return null;
    }

    /** True if the path exists as a file or can be resolved to a content Uri. */
    public static boolean canOpen(String path) {
        if (path == null) {
            return false;
        }
        // An existing but unreadable file counts as openable without asking the resolver.
        if (new java.io.File(path).exists()) {
            return true;
        }
        return resolveUri(path) != null;
    }

    /** Returns detached fd, or -1 on failure. */
    static int openFd(byte[] pathBytes) {
        Context ctx = appContext;
        // Until init has run, this always fails with -1.
        if (ctx == null || pathBytes == null) {
            return -1;
        }
        // Decoding as UTF-8 replaces malformed byte sequences instead of failing.
        String path = new String(pathBytes, StandardCharsets.UTF_8);
        Uri uri = resolveUri(path);
        if (uri == null) {
            return -1;
        }
        try {
            ParcelFileDescriptor pfd =
                    ctx.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return -1;
            }
            // detachFd hands ownership of the descriptor to the caller, so the native side must
            // close it. The ParcelFileDescriptor no longer does.
            return pfd.detachFd();
        } catch (Exception e) {
            Log.w(TAG, "openFd failed: " + path + ", " + e);
            return -1;
        }
    }
}
