package com.talrolio.android.nil.lib;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class LogFileLib extends Thread {
    private int flag = -1;
    private String password = null;
    private String fromFile = null;
    private String toFile = null;
    /**
     * Operations flag
     */
    public final static int flag_zip_encrypt_file = 111;
    public final static int flag_unzip_decrypt_file = 112;


    String fileSaveLib = null;

    /**
     * Listener
     */
    LogUnzipFinishedListener mLogUnzipFinishedListener = null;


    public LogFileLib(int flag, String fromFile, String toFile, String password) {
        this.flag = flag;
        this.password = password;
        this.fromFile = fromFile;
        this.toFile = toFile;
        if (fromFile.contains("/")) {
            fileSaveLib = fromFile.substring(0, fromFile.lastIndexOf("/"));
        }

    }

    /**
     * Alert listener
     *
     * @param listener
     */
    public void setLogUnzipFinishedListener(LogUnzipFinishedListener listener) {
        this.mLogUnzipFinishedListener = listener;
    }

    /**
     * Compress temp file
     *
     * @throws GeneralSecurityException
     * @throws IOException
     */
    private void zipAndEncrypt() throws GeneralSecurityException, IOException {
        long currentTime = System.currentTimeMillis();
        File tempFile = new File(fileSaveLib + File.separator + String.valueOf(currentTime) + ".zip");
        tempFile.deleteOnExit();

        //Compress file
        LogZipUtil mLogZipUtil = new LogZipUtil();
        mLogZipUtil.zip(fromFile, toFile);


        //delete ori file
        File originFile = new File(fromFile);
        originFile.delete();

        tempFile.delete();

    }


    /**
     * unzip
     *
     * @throws GeneralSecurityException
     * @throws IOException
     */
    private void decryptAndUnzip() throws GeneralSecurityException, IOException {
        long currentTime = System.currentTimeMillis();
        File tempFile = new File(fileSaveLib + File.separator + String.valueOf(currentTime) + ".zip");

        //Clear cache

        tempFile.deleteOnExit();

        //UnZip file
        LogZipUtil mLogZipUtil = new LogZipUtil();
        mLogZipUtil.unZip(fromFile, fileSaveLib);


        tempFile.delete();

        if (mLogUnzipFinishedListener != null) {
            mLogUnzipFinishedListener.onFinished();
        }

    }


    public void run() {
        try {
            if (flag == flag_zip_encrypt_file) {
                zipAndEncrypt();
            } else if (flag == flag_unzip_decrypt_file) {
                decryptAndUnzip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
