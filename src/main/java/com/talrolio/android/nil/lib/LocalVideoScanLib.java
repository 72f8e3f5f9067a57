package com.talrolio.android.nil.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.talrolio.android.nil.library.MediaLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Scan video in local devices
 *
 */
public class LocalVideoScanLib extends Thread {
    /**
     * Critical value of iso file
     */
    public final static int minSizeOfVideoInIso = 10 * 1024 * 1024;

    /**
     * Thumbnail image format
     */
    public static final String thumbnail_image_format = ".png";

    /**
     * scan type. scan all folder
     */
    public static final int scan_type_all = 111;
    /**
     * scan type. just scan current folder
     */
    public static final int scan_type_current = 112;
    /**
     * scan type. scan appoint folder
     */
    public static final int scan_type_appoint = 113;
    /**
     * scan type. quick scan
     */
    public static final int scan_type_quick = 114;
    /**
     * scan type. scan selected folder
     */
    public static final int scan_type_select = 115;


    /**
     * scan message. no sdcard
     */
    public static final int msg_no_sdcard = 1110;
    /**
     * scan message. find a video
     */
    public static final int msg_video_found = 1111;
    /**
     * scan message. find a video folder
     */
    public static final int msg_video_folder_found = 1112;
    /**
     * scan message. scan finished
     */
    public static final int msg_scan_finished = 1113;
    /**
     * scan message. quick scan finished
     */
    public static final int msg_quick_scan_finished = 1114;
    /**
     * scan message. no media files
     */
    public static final int msg_no_media = 1115;
    /**
     * scan message. search finished
     */
    public static final int msg_search_finished = 1117;

    private String excludePath = "/android/data";
    /**
     * Context object
     */
    Context mContext = null;
    /**
     * Handler object which send message to ui thread
     */
    Handler mHandler = null;
    /**
     * Sdcard path
     */
    String sdcardPath = null;
    /**
     * Sdcard file
     */
    File sdcardFile = null;
    /**
     * Root file
     */
    File rootFile = null;
    /**
     * Search keywords
     */
    String searchKeyWords = null;
    /**
     * appoint path
     */
    String appointPath = null;
    /**
     * Scan flag : true scan; false search
     */
    boolean isScanFlag = true;
    /**
     * Scan type
     */
    int scan_type = 1;
    /**
     * Donot scan such files less my critical value
     */
    double donotScanLessThan = 0;
    /**
     * Is stoped scanning
     */
    boolean isStoped = false;


    private final String[] storageKeyWords = new String[]{
            "usb",
            "usbhost0",
            "usbhost1",
            "otg",
            "sdcard",
            "storage",
            "ext",
            "flash",
            "mnt",
            "media"
    };

    /**
     * Constractor
     *
     * @param con   Context object
     * @param handler  Handler object
     * @param type  Scan type
     */
    public LocalVideoScanLib(Context con, Handler handler, int type) {
        scan_type = type;
        mContext = con;
        mHandler = handler;
        sdcardPath = Environment.getExternalStorageDirectory().toString();
        sdcardFile = new File(sdcardPath);
        rootFile = sdcardFile.getParentFile();
        //Find root file
        changeRootFile();
        isScanFlag = true;
    }

    /**
     * Constractor
     *
     * @param con
     * @param handler
     * @param type
     */
    public LocalVideoScanLib(Context con, Handler handler, int type, String path) {
        scan_type = type;
        mContext = con;
        mHandler = handler;
        appointPath = path;
        isScanFlag = true;
    }

    /**
     * Cosntractor
     *
     * @param con
     * @param handler
     * @param keyWords
     */
    public LocalVideoScanLib(Context con, Handler handler, String keyWords) {
        mHandler = handler;
        mContext = con;
        searchKeyWords = keyWords;
        sdcardPath = Environment.getExternalStorageDirectory().toString();
        sdcardFile = new File(sdcardPath);
        rootFile = sdcardFile.getParentFile();
        //Find root file
        changeRootFile();
        isScanFlag = false;
    }


    /**
     * Find root file
     */
    public void changeRootFile() {
        if (rootFile.getAbsolutePath().split("/").length > 2) {
            rootFile = rootFile.getParentFile();
            changeRootFile();
        }
    }

    public void setIsStoped(boolean stoped) {
        isStoped = stoped;
    }

    /**
     * quick scaning:scaning by android system api
     */
    private void quickScan() {
        quickScanMediaInfo();
    }

    /**
     * Quick scan android system.
     */
    private void quickScanMediaInfo() {

        String[] videoColumns = new String[]{MediaStore.Video.Media.DATA};
        ContentResolver mContentResolver = mContext.getContentResolver();
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoColumns, null, null, null);

        try {
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                File file = new File(path);
                addVideoItem(file.getAbsolutePath(), file.getParent(), null);
            }
        } finally {
            cursor.close();
        }


    }

    /**
     * scan selected folder
     */
    private void scanSelectedFolder() {
        if (MediaLibrary.mediaPath != null && MediaLibrary.mediaPath.size() > 0) {
            Iterator<Map.Entry<String, Boolean>> iter = MediaLibrary.mediaPath.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Boolean> entry = iter.next();
                String tempPath = entry.getKey();
                if (tempPath != null) {
                    File tempFile = new File(tempPath);
                    if (tempFile == null || (tempFile != null && !tempFile.exists())) {
                        if(!tempPath.equals("ALLVIDEO")){
                            iter.remove();
                        }
                        continue;
                    }
                    scanPathFolderOf(tempFile, tempPath);
                }
            }
        }
    }

    /**
     * QUick scan folder
     *
     * @param file
     */
    private void quickScanFolderOf(File file, String scanPath) {

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File tempFile = files[i];
                if (!tempFile.isDirectory()) {
                    String filePath = tempFile.getAbsolutePath();
                    if (MediaLibrary.checkIsMedia(filePath)) {

                        addVideoItem(filePath, file.getAbsolutePath(), scanPath);
                    } else {
                        operateISOFile(filePath);
                    }

                }
            }
        }


    }

    /**
     * Scan all file
     */
    private void scanAll() {
        String[] tempPathArray = new StorageList((Activity) mContext).getVolumePaths();
        if (tempPathArray == null || tempPathArray.length == 0) {
            tempPathArray = getPossibleFolder();
        }
        if (tempPathArray != null && tempPathArray.length > 0) {
            for (int i = 0; i < tempPathArray.length; i++) {
                scanPathFolderOf(new File(tempPathArray[i]), null);
            }
        } else {
            File[] childrenList = rootFile.listFiles();
            for (int i = 0; i < childrenList.length; i++) {
                scanPathFolderOf(childrenList[i], null);
            }
        }


    }


    /**
     * Select operation
     *
     * @param file File object
     * @param scanPath scan folder
     */
    private void scanPathFolderOf(File file, String scanPath) {
        if (file.isDirectory()) {

            if (getTotalSpace(file) == 0) {
                return;
            }
            if (scan_type != scan_type_all || !file.getAbsolutePath().toLowerCase().contains("tencent/") || (file.getAbsolutePath().toLowerCase().contains("tencent/qqfile_recv"))) {
                File[] childrenList = file.listFiles();
                if (childrenList != null) {
                    for (int i = 0; i < childrenList.length; i++) {
                        File tempFile = childrenList[i];
                        if (tempFile.isFile()) {
                            String filePath = tempFile.getAbsolutePath();
                            if (MediaLibrary.checkIsMedia(filePath)) {

                                addVideoItem(filePath, file.getAbsolutePath(), scanPath);
                            } else {
                                operateISOFile(filePath);
                            }
                        } else {
                            scanPathFolderOf(tempFile, scanPath);
                        }
                    }
                }
            }

        } else {
            String filePath = file.getAbsolutePath();
            if (MediaLibrary.checkIsMedia(filePath)) {
                addVideoItem(filePath, file.getParent(), scanPath);
            } else {

                operateISOFile(filePath);

            }

        }
    }

    /**
     * Add video object
     *
     * @param filePath  file path
     * @param folderPath  folder path
     * @param scanFolderPath  scan folder
     */
    private void addVideoItem(String filePath, String folderPath, String scanFolderPath) {

        if (folderPath != null && scan_type != scan_type_select) {
            MediaLibrary.addMediaPath(folderPath);
        }

        if (!MediaLibrary.excludedMap.containsKey(filePath)) {

            if (scan_type != scan_type_select && scan_type != scan_type_current) {
                MediaLibrary.genMediaItem(filePath, folderPath);
            } else {
                MediaLibrary.genMediaItem(filePath, scanFolderPath);
            }

            MediaLibrary.excludedMap.put(filePath, filePath);
            MediaLibrary.writeExcludeMap(mContext);

            MediaLibrary.addMoreInfoToMediaItem(filePath, mContext);

            MediaLibrary.excludedMap.remove(filePath);
            MediaLibrary.writeExcludeMap(mContext);
        }

    }


    /**
     * search video
     */
    private void search() {
        File[] childrenList = rootFile.listFiles();
        for (int i = 0; i < childrenList.length; i++) {
        }
    }


    private void operateISOFile(String path) {


    }

    @Override
    public void run() {
        if (isScanFlag) {
            MediaLibrary.initMediaContainer();


            if (scan_type != scan_type_appoint) {
            }

            // A scan stopped by an error has not seen every file, so the old media are kept.
            boolean scanFailed = false;

            //Quick scan
            if (scan_type_quick == scan_type) {
                try {
                    quickScan();
                } catch (Exception e) {
                    scanFailed = true;
                }
            } else if (scan_type == scan_type_select) {
                //Scan selected folder
                try {
                    scanSelectedFolder();
                } catch (Exception e) {
                    scanFailed = true;
                }
            } else if (scan_type == scan_type_all) {
                try {
                    scanAll();
                } catch (Exception e) {
                    scanFailed = true;
                }
            } else if (scan_type == scan_type_current) {
                quickScanFolderOf(new File(appointPath), appointPath);
            } else if (scan_type == scan_type_appoint) {
                //scan appoint path
            }

            //Scan end
            if (scan_type != scan_type_appoint) {
                if (!isStoped) {

                }
            }
            MediaLibrary.seliFilelist(mContext);

            if (scan_type != scan_type_current) {
                if (!scanFailed) {
                    MediaLibrary.clearOldMediaFile();
                }
            } else {
                MediaLibrary.seliMediaList(mContext);
            }
            sendMsg(msg_scan_finished, null);
        } else {
            //Search
            search();
            sendMsg(msg_search_finished, null);


        }
    }


    private void sendMsg(int what, Object obj) {
        if (mHandler != null && !((Activity) mContext).isFinishing() && !isStoped) {
            Message msg = new Message();
            msg.what = what;
            if (obj != null) {
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);
        }
    }


    private String getFileName(String absPath) {
        File file = new File(absPath);
        String fileName = file.getName();
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }


    private String[] getPossibleFolder() {
        ArrayList<String> possibleList = new ArrayList<String>();
        File file = new File("/");
        File[] childArray = file.listFiles();
        if (childArray != null) {
            for (int i = 0; i < childArray.length; i++) {
                String tempName = childArray[i].getName();
                for (int j = 0; j < storageKeyWords.length; j++) {
                    if (tempName.contains(storageKeyWords[j])) {
                        possibleList.add(childArray[i].getAbsolutePath());
                        break;
                    }
                }
            }
        }
        String[] resultArray = new String[possibleList.size()];
        for (int i = 0; i < possibleList.size(); i++) {
            resultArray[i] = possibleList.get(i);
        }
        return resultArray;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getTotalSpace(File path) {
        if (path == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getTotalSpace();
        }
        if (!path.exists()) {
            return 0;
        }
        final StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * (long) stats.getBlockCount();
    }
}
