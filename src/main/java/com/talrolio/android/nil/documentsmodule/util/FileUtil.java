package com.talrolio.android.nil.documentsmodule.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds the document files in shared storage, tells their kinds apart by extension, sorts and
 * deletes them, and shows the properties of one file.
 */
public class FileUtil {

    private static final String[] DOC_EXT = {"doc", "docx", "wps", "odt", "rtf"};
    private static final String[] XLS_EXT = {"xls", "xlsx", "et", "ods", "csv"};
    private static final String[] PDF_EXT = {"pdf"};
    private static final String[] PPT_EXT = {"ppt", "pptx", "dps", "odp"};
    private static final String[] OTHER_EXT = {"txt", "epub", "md"};

    /**
     * Walks the external storage root for documents; hidden folders and Android/ (other apps'
     * private data) are skipped.
     */
    public static List<File> getAllDocumentFiles(Context context) {
        List<File> result = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            collect(root, result, 0);
        }
        return result;
    }

    public static int getAllDocumentFilesCount(Context context) {
        return getAllDocumentFiles(context).size();
    }

    private static void collect(File dir, List<File> out, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > 16) {
            return;
        }
        for (File f : children) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                if (depth == 0 && f.getName().equals("Android")) {
                    continue;
                }
                collect(f, out, depth + 1);
            } else if (isAllFile(f)) {
                out.add(f);
            }
        }
    }

    /**
     * Sorts by the DataSort index used by DialogSort: 0 modified time, 1 name, 3 size (2 and 4 are
     * hidden for files and fall back to time).
     */
    public static List<File> sortFileList(List<File> files, DataSort dataSort) {
        List<File> sorted = new ArrayList<>(files);
        int type = dataSort == null ? 0 : dataSort.sortTypeIndex;
        Comparator<File> comparator;
        if (type == 1) {
            comparator = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        } else if (type == 3) {
            comparator = (a, b) -> Long.compare(a.length(), b.length());
        } else {
            comparator = (a, b) -> Long.compare(a.lastModified(), b.lastModified());
        }
        if (dataSort != null && dataSort.isSortDesc) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(sorted, comparator);
        return sorted;
    }

    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    public static void filePropertie(Context context, File file) {
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(file.lastModified()));
        String message = context.getString(R.string.document_property_name) + file.getName() + "\n"
                + context.getString(R.string.document_property_size) + formatSize(file.length()) + "\n"
                + context.getString(R.string.document_property_path) + file.getAbsolutePath() + "\n"
                + context.getString(R.string.last_change) + time;
        new AlertDialog.Builder(context)
                .setTitle(R.string.document_property_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", bytes / 1048576f);
        return String.format(Locale.US, "%.2f GB", bytes / 1073741824f);
    }

    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean hasExt(File file, String[] exts) {
        if (file == null) return false;
        String ext = getExtension(file);
        for (String e : exts) {
            if (e.equals(ext)) return true;
        }
        return false;
    }

    public static boolean isDOCFile(File file) {
        return hasExt(file, DOC_EXT);
    }

    public static boolean isXLSFile(File file) {
        return hasExt(file, XLS_EXT);
    }

    public static boolean isPDFFile(File file) {
        return hasExt(file, PDF_EXT);
    }

    public static boolean isPPTFile(File file) {
        return hasExt(file, PPT_EXT);
    }

    public static boolean isOtherFile(File file) {
        return hasExt(file, OTHER_EXT);
    }

    public static boolean isAllFile(File file) {
        return isDOCFile(file) || isXLSFile(file) || isPDFFile(file) || isPPTFile(file) || isOtherFile(file);
    }
}
