package com.talrolio.android.nil.lib;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Operation information
 */
public class OperationLog implements LogUnzipFinishedListener {


    /**
     * File stream
     */
    FileReader mFileReader = null;
    FileWriter mFileWriter = null;

    /**
     * File path
     */
    String fileSavePath = null;
    /**
     * File name
     */
    String fileName = "operation_info";
    /**
     * File format
     */
    String fileFormat = ".tmp";
    /**
     * Password
     */
    String password = null;

    /**
     * file objects
     */
    File file = null;

    /**
     * Has data
     */
    boolean hasData = false;

    /**
     * Net
     */
    boolean isWifiEnabled = false;


    /**
     * Log list
     */
    ArrayList<LogData> logList = new ArrayList<LogData>();


    public OperationLog(String password, boolean isWifiEnabled) {
        this.isWifiEnabled = isWifiEnabled;
        this.password = password;
        //Init file
        fileSavePath = Environment.getExternalStorageDirectory() + File.separator + ".mobo" + File.separator + "tmp_info/";
        File pFile = new File(fileSavePath);
        if (!pFile.exists()) {
            pFile.mkdirs();
        }
        file = new File(fileSavePath + fileName + fileFormat);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Add log
     *
     * @param data
     */
    public void addLog(LogData data) {
        if (data != null) {
            if (!hasContained(data)) {
                logList.add(data);
            }
        }
    }

    /**
     * Check log is exit or not
     *
     * @return
     */
    private boolean hasContained(LogData data) {
        boolean result = false;
        String info = data.getInfo();
        for (int i = 0; i < logList.size(); i++) {
            LogData tempData = logList.get(i);
            String tempInfo = tempData.getInfo();
            if (info.equals(tempInfo)) {
                result = true;
                break;
            }
        }


        return result;
    }


    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getPath() {
        return fileSavePath + fileName + fileFormat;
    }


    /**
     * Get all information
     *
     * @return
     */
    private String getInfo() {
        String result = "";
        for (int i = 0; i < logList.size(); i++) {
            result = result + logList.get(i).getInfo();
        }
        return result;
    }


    /**
     * Write log
     */
    public void writeLog() {
        try {
            //Encrypt
            mFileWriter = new FileWriter(file, !isWifiEnabled);
            String info = getInfo();
            if (info != null && !info.equals("")) {
                byte[] data = new EncryptLib(password).encrypt(info);
                if (data != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < data.length; i++) {
                        if (i == 0) {
                            if (hasData && !isWifiEnabled) {
                                sb.append(",");
                            }
                        }
                        sb.append(data[i]);
                        if (i < (data.length - 1)) {
                            sb.append(",");
                        }
                    }
                    String writeData = sb.toString();
                    mFileWriter.write(writeData);
                    mFileWriter.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mFileWriter.close();
            } catch (Exception e) {

            }
        }


        //Compress encrypt information
        LogFileLib mLogFileLib = new LogFileLib(
                LogFileLib.flag_zip_encrypt_file,
                getPath(),
                (getFileSavePath() + fileName + ".zip"),
                password);
        mLogFileLib.start();
    }

    /**
     * read log
     */
    public void readLog() {
        //Decrypt file
        LogFileLib mLogFileLib = new LogFileLib(LogFileLib.flag_unzip_decrypt_file,
                (getFileSavePath() + fileName + ".zip"),
                (getPath()),
                password);

        mLogFileLib.setLogUnzipFinishedListener(this);
        mLogFileLib.start();
    }


    @Override
    public void onFinished() {
        try {
            mFileReader = new FileReader(file);
            char[] data = new char[5000];
            StringBuilder sb = new StringBuilder();
            int length = 0;
            while ((length = mFileReader.read(data)) > 0) {
                sb.append(data, 0, length);
            }
            if (sb.length() > 0) {
                hasData = true;
                try {
                    String content = sb.toString();

                    if (content != null && !"".equals(content)) {
                        String[] encryptArray = content.split(",");
                        if (encryptArray != null && encryptArray.length > 0) {
                            byte[] encryptData = new byte[encryptArray.length];
                            for (int i = 0; i < encryptArray.length; i++) {
                                if (encryptArray[i] != null) {
                                    encryptData[i] = Byte.parseByte(encryptArray[i]);
                                }
                            }

                            //Decrypt file
                            new EncryptLib(this.password).decrypt(encryptData);
                            //Upload compressed log
                            LogUploadThread mLogUploadThread = new LogUploadThread(getFileSavePath() + fileName + ".zip", LogCipherPassword.encrypt(password));
                            mLogUploadThread.start();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mFileReader = null;
            mFileWriter = null;
        }
    }


}
