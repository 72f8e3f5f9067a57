package com.talrolio.android.nil.lib;

import com.talrolio.android.nil.MainActivity;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LogUploadThread extends Thread {
    String filePath = null;
    String fileName = null;
    String password = null;


    public LogUploadThread(String filePath, String password) {
        this.filePath = filePath;
        if (this.filePath != null && this.filePath.contains("/")) {
            this.fileName = this.filePath.substring(this.filePath.lastIndexOf("/"));
        }
        this.password = password;
    }


    void deleteFile(String filePath) {
        File file = new File(filePath);
        file.deleteOnExit();
    }


    @Override
    public void run() {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                URL url = new URL("http://www.log-receiver.example/get_log/receive_zip_file.jsp?userId=" + MainActivity.userId + "&password=" + URLEncoder.encode(password, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("FileName", fileName);
                connection.setRequestProperty("content-type", "text/html");
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                try (BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
                     FileInputStream fis = new FileInputStream(filePath)) {
                    int length = 0;
                    byte[] data = new byte[5000];
                    while ((length = fis.read(data)) > 0) {
                        bos.write(data, 0, length);
                    }
                    bos.flush();
                    fis.close();
                    DataInputStream in = new DataInputStream(connection.getInputStream());
                    in.close();
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
