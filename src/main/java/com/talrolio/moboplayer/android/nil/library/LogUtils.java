package com.talrolio.moboplayer.android.nil.library;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class LogUtils {

    public static void writeLog(String path, String log) {
        String logDirPath = path.substring(0, path.lastIndexOf("/"));
        File dirFile = new File(logDirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // 在日志文件中写日志
        BufferedWriter bufWriter = null;
        try {
            // The second argument opens the file in append mode, so each call adds one
            // CRLF-terminated line after existing content; write and close errors are only
            // printed, never thrown.
            bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, true)));
            bufWriter.write(log + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufWriter != null) {
                    bufWriter.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
