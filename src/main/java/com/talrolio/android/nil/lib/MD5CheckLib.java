package com.talrolio.android.nil.lib;

import android.os.AsyncTask;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5 helpers.
 */
public class MD5CheckLib {

    /** The MD5 of the string's UTF-8 bytes as 32 lowercase hex digits; null for null. */
    public static String getMD5String(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Hashes a file off the main thread: the MD5 of its bytes, or null when it can't be read. */
    public static class GetMd5HashAsyncTask extends AsyncTask<String, Void, String> {

        public interface GetMd5HashListener {
            void onPre();

            void onFinish(String result);
        }

        public GetMd5HashListener listener;

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onPre();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return getFileMD5String(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                listener.onFinish(result);
            }
        }
    }

    /** The MD5 of the file's bytes as 32 lowercase hex digits; null when it can't be read. */
    public static String getFileMD5String(String path) {
        if (path == null) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
