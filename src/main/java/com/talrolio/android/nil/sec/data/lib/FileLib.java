package com.talrolio.android.nil.sec.data.lib;

import android.app.Activity;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileLib {
    /**
     * A null on either side counts as the same file. Otherwise it matches equal strings, equal
     * absolute paths, or the same name with the same modification time even in different folders.
     */
    public static boolean compareFile(String path1, String path2) {
        if (path1 == null || path2 == null) return true;
        if (path1.equals(path2)) return true;
        File f1 = new File(path1);
        File f2 = new File(path2);
        String canonicalPath1 = getCanonicalPath(f1);
        String canonicalPath2 = getCanonicalPath(f2);
        if (canonicalPath1.equals(canonicalPath2)) {
            return true;
        }
        if (f1.getName().equals(f2.getName())) { //如果名字都一样，再判断上次更新时间
            if (f1.lastModified() == f2.lastModified()) {
                return true;
            }
        }
        return false;
    }

    public static String getCanonicalPath(String path) {
        File file = new File(path);
        return getCanonicalPath(file);
    }

    /**
     * Returns the absolute path only; links and ".." segments are not resolved.
     */
    public static String getCanonicalPath(File f) {
        return f.getAbsolutePath();
    }

    /**
     * Deletes recursively. Child results are ignored, so the return value reflects only whether
     * the top file or folder itself was removed. Returns false when nothing exists at the path.
     */
    public static boolean DeleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    return file.delete();
                }
                for (int i = 0; i < files.length; i++) {
                    DeleteFile(files[i]);
                }
                return file.delete();
            }
        }
        return false;
    }

    public static boolean deleteMediaOfFolder(Activity activity, DataFolder folder) {
        boolean succ = false;
        boolean failed = false;
        // succ holds the result of the current video; failed records whether any video failed.
        for (DataVideo video : folder.getVideoList()) {
            succ = false;
            if (ExtraFileLib.isExternalStorageDocument(video.filefullpath)) {
                String uriStr = ExtraFileLib.getExternalStorageDocumentUri(activity, video.filefullpath);
                if (uriStr != null && !uriStr.equals("")) {
                    Uri uri = Uri.parse(uriStr);
                    try {
                        succ = DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                File file = new File(video.filefullpath);
                try {
                    succ = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    // After an IOException it tries the path as given and continues with the
                    // remaining videos in the folder.
                    succ = file.delete();
                }
                Log.e("", succ + "");
            }
            if (!succ) failed = true;
        }
        return succ && !failed;
    }
}
