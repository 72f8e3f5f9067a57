package com.talrolio.android.nil.imagemodule.zoomimage.model;

import android.icu.text.SimpleDateFormat;
import android.net.Uri;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

public class FileInfoImg {
    public Uri uri;
    public String fileName;
    public long size;
    public long lastModified;

    public String lastModifiedStr;

    public int width;
    public int height;

    public FileInfoImg(Uri uri, String fileName, long size, long lastModifiedSeconds, int width, int height) {
        this.uri = uri;
        this.fileName = fileName;
        this.size = size;
        // lastModifiedSeconds is taken in seconds and stored in milliseconds, e.g. 1,700,000,000 s
        // becomes 1,700,000,000,000 ms.
        this.lastModified = lastModifiedSeconds * 1000;
        this.width = width;
        this.height = height;
        transStampToStr();
    }

    private void transStampToStr() {
        // Zero or negative timestamps get a fixed placeholder text instead of an epoch date.
        if (lastModified > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date(lastModified);
            lastModifiedStr = sdf.format(date);
        } else {
            lastModifiedStr = "未知";
        }
    }

    /**
     * 格式化文件大小
     *
     * @param bytes       字节大小
     * @param decimals    小数位数
     * @param thousandSep 是否启用千位分隔符
     * @return 格式化后的文件大小字符串
     */
    public static String formatFileSize(long bytes, int decimals, boolean thousandSep) {
        // This also keeps Math.log10 away from zero and negative input.
        if (bytes <= 0) return "0 B";

        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The index is floor(log base 1024 of bytes), capped at TB. For example, 1,572,864 bytes
        // gives 2.06, so index 2 (MB) and value 1.5.
        int index = Math.min(
                (int) (Math.log10(bytes) / Math.log10(1024)),
                units.length - 1
        );

        double value = bytes / Math.pow(1024, index);

        String pattern;
        if (decimals == 0) {
            pattern = thousandSep ? "#,##0" : "#0";
        } else {
            // A decimals value of 2 gives "#0.00", which always shows two places. A negative value
            // makes repeat throw IllegalArgumentException.
            pattern = (thousandSep ? "#,##0." : "#0.") + "0".repeat(decimals);
        }

        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value) + " " + units[index];
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "fileName='" + fileName + '\'' +
                ", size=" + formatFileSize(size, 2, false) +
                ", lastModified=" + lastModified +
                ", lastModifiedStr='" + lastModifiedStr + '\'' +
                ", pixed=" + (width + "×" + height) +
                '\'' +
                '}';
    }


}
