/*
 * Keeps the app's local media library in memory as one shared instance, and loads it from disk
 * when that instance is built. The library holds scanned folders and their videos, the hidden and
 * scan-failed paths, settings, the encryption record, the app-cache path list and the
 * encrypted-video map. Each store is read first through JsonDataSaveLib, then through the older
 * DataSaveLib, and otherwise gets an empty default; the save methods write the stores back. Folder
 * edits keep folderList and folderMap in step under lockObj1, while video, hidden and sorting work
 * runs under lockObj2. The encryption methods rename files and XOR their first bytes. The browser
 * methods turn folders into DataFileBrowser rows for flat or multi-level display and track the
 * current and root paths.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.util.Log;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalDataManager {
    /*
    单例模式 获得 LocalDataManager 的实例
     */
    private static LocalDataManager mLocalDataManager;

    /**
     * Virtual root used as rootFolderPath in the default (flat) display type. It is compared by
     * string equality in isCurrentStorageRootPath and in the parent-path logic, so it must never
     * collide with a real folder path.
     */
    public static final String root_folder_of_leveling = "/MoboRootFolder";
    /**
     * Sentinel path of the synthetic "all videos" folder. getDataFolder,
     * getDataFileBrowserListOfPath and isAllFolder recognise it by exact string match, not as a
     * file-system path.
     */
    public static final String folder_of_all = "/AllFolder";
    /**
     * Sentinel path of the encrypted-files folder. getDataFolder returns encryptFolder for it,
     * which stays null until getDataFolderOfEncrypt has run.
     */
    public static final String folder_of_encrypt = "/Encrypt";
    /**
     * Static and mutable: initRootFolderPath overwrites it from the storage list, and
     * changeRootPath copies it into rootFolderPath for the multi-directory display.
     */
    public static String root_folder_of_multilevel = root_folder_of_leveling;

    /**
     * Builds the instance on first use and keeps only the application context. saveAndExit clears
     * the static field, so the next call here builds a fresh instance that reloads every store
     * from disk.
     */
    public static synchronized LocalDataManager getInstance(Context context) {
        if (mLocalDataManager == null) {
            mLocalDataManager = new LocalDataManager(context);
        }
        return mLocalDataManager;
    }

    /*
    文件目录
     */
    private final String data_folder_list = "data_folder_list";
    /**
     * Each of these names selects one persisted store. init and the matching save method must pass
     * the same name, or data written by one will not be found by the other on the next start.
     */
    private final String data_scan_failed_list = "data_scan_failed_list";
    private final String data_setting = "data_setting";
    /**
     * Written by saveMediaPath but never read back in init; mediaPath is always rebuilt from
     * folderMap by getMediaPath.
     */
    private final String data_media_path = "data_media_path";
    private final String data_global_setting = "data_global_setting";
    private final String data_hidden_list = "data_hidden_list";

    /**
     * This store and the bottom-menu store go only through DataSaveLib, unlike the JSON-backed
     * stores.
     */
    private final String data_encrypt = "data_encrypt";

    private final String data_bottom_menu_status = "data_bottom_menu_status";
    private final String data_app_cached_list = "data_app_cached_list";

    /**
     * JSON-only store, with no DataSaveLib fallback when it is loaded.
     */
    private final String data_encrypt_video_map = "data_encrypt_video_map";

    /*
    数据列表
     */
    private CopyOnWriteArrayList<DataFolder> folderList = new CopyOnWriteArrayList<>();
    /**
     * Index of folderList by folder path. Every add or remove touches both collections together,
     * and lookups try the raw path first and then FileLib's canonical form.
     */
    private HashMap<String, DataFolder> folderMap = new HashMap<>();
    /**
     * Only the keys matter: addToScanFailedList stores null values.
     */
    private HashMap<String, Object> scanFailedMap = new HashMap<>();
    /**
     * Rebuilt on every getMediaPath call: folder path maps to true when the folder is visible.
     */
    private HashMap<String, Boolean> mediaPath = new HashMap<>();
    /**
     * Keys are hidden folder paths. checkIsHidden tests only for the key, so the stored value is
     * ignored.
     */
    private HashMap<String, Object> hidenMap = new HashMap<>();
    /**
     * App-cache directories with an isSelected flag; removeExcludedAppCachedVideo drops library
     * folders under the unselected ones.
     */
    private ArrayList<CommonMediaAppScanUtils.CacheData> mediaAppCachedPathList = new ArrayList<>();

    // 加密文件名 + DataVideo 对应
    private HashMap<String, DataVideo> encryptDataVideoMap = new HashMap<>();

    /**
     * The three last-clicked fields are loaded from dataGlobalSetting in init and written back to
     * it by their setters, so they persist through saveSetting.
     */
    private String lastClickedPath = null;
    private String lastClickedPlayListPath = null;
    private String lastClickedPlayListVideoPath = null;

    /*
    配置， 子项等之类
     */
    private DataSetting mDataSetting = null;
    private DataGlobalSetting dataGlobalSetting;
    private DataEncrypt dataEncrypt;

    /**
     * Shared scratch field: each legacy load or save assigns a new DataSaveLib here, so it holds
     * whichever store was touched last.
     */
    DataSaveLib mDataSaveLib = null;
    /**
     * Cache of the last synthetic all-videos folder. It is rebuilt by getDataFolderOfAll and also
     * read by sorting and by the browser counts.
     */
    private DataFolder folderAll;
    /**
     * Stays null until getDataFolderOfEncrypt runs in universal mode. Until then getDataVideo
     * returns null for encrypted paths.
     */
    private DataFolder encryptFolder;

    /*
    列表中的关键词
     */
    private String rootFolderPath = LocalDataManager.root_folder_of_leveling;
    /**
     * Browsing position of the list UI. getTopLevelDataFileBrowserList resets it to
     * rootFolderPath, and setCurrentFolderPath moves it.
     */
    private String currentFolderPath = LocalDataManager.root_folder_of_leveling;
    /**
     * Storage roots reported by StorageUtils. Null until initRootFolderPath or the multi-directory
     * top-level listing fills it.
     */
    String[] existedStoragePath = null;

    /**
     * 上下文
     */
    private final Context mContext;
    /*
    定义锁
     */
    final Object lockObj1;
    /**
     * lockObj1 guards folder-list and folder-map changes and the JSON saves; lockObj2 guards video
     * insertion and removal, the scan-failed and hidden edits, sorting and checkExist. Java
     * monitors are reentrant, so nested calls on the same lock by one thread do not block.
     */
    final Object lockObj2;

    /**
     * 底部菜单显示状态
     */
    private BottomMenuStatus bottomMenuStatus;

    /**
     * Stores the application context so the long-lived instance holds no Activity, but init still
     * uses the context it was given.
     */
    private LocalDataManager(Context context) {
        this.mContext = context.getApplicationContext();
        lockObj1 = new Object();
        lockObj2 = new Object();
        init(context);
    }

    /**
     * Reassigned by each JSON load and save, so it refers only to the store touched last.
     */
    JsonDataSaveLib jsonDataSaveLib;

    /**
     * Order matters: folderList must be loaded before the hidden list, because a missing hidden
     * list is rebuilt from folder flags. dataGlobalSetting must be loaded before the last-clicked
     * paths are read from it.
     */
    private void init(Context context) {
        /*
        初始化所有数据
         */
        //1. 初始化列表
        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_folder_list);
        // Each store follows the same pattern: read JSON with a TypeToken for the generic type,
        // fall back to DataSaveLib when the result is null, then use an empty default.
        Type type1 = new TypeToken<ArrayList<DataFolder>>() {
        }.getType();
        Object mData = jsonDataSaveLib.getData(type1);
        if (mData != null) {
            // Copying into a CopyOnWriteArrayList lets other methods iterate folderList while
            // folders are added or removed without a ConcurrentModificationException.
            folderList = new CopyOnWriteArrayList<>((ArrayList<DataFolder>) mData);
        }
//        3. 初始化folderMap
        if (mData == null) {
            mDataSaveLib = new DataSaveLib(context, "data", data_folder_list);
            // The legacy store is expected to hold the CopyOnWriteArrayList object itself, so its
            // result is cast directly.
            folderList = (CopyOnWriteArrayList<DataFolder>) mDataSaveLib.getData();
        }
        if (folderList == null) {
            folderList = new CopyOnWriteArrayList<>();
        }
        // Rebuilds the path index from the loaded list. If two folders share a path, the later one
        // wins in the map.
        for (DataFolder model : folderList) {
            folderMap.put(model.getFolderPath(), model);
        }

        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_scan_failed_list);
        Type type2 = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        scanFailedMap = (HashMap<String, Object>) jsonDataSaveLib.getData(type2);
        if (scanFailedMap == null) {
            mDataSaveLib = new DataSaveLib(context, "data", data_scan_failed_list);
            scanFailedMap = (HashMap<String, Object>) mDataSaveLib.getData();
        }
        if (scanFailedMap == null) {
            scanFailedMap = new HashMap<>();
        }

        //2. 初始化设置
        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_setting);
        Type type3 = new TypeToken<DataSetting>() {
        }.getType();
        mDataSetting = (DataSetting) jsonDataSaveLib.getData(type3);
        if (mDataSetting == null) {
            mDataSaveLib = new DataSaveLib(context, "data", data_setting);
            mDataSetting = (DataSetting) mDataSaveLib.getData();
        }
        if (mDataSetting == null) {
            mDataSetting = new DataSetting();
        }

        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_global_setting);
        Type type4 = new TypeToken<DataGlobalSetting>() {
        }.getType();
        dataGlobalSetting = (DataGlobalSetting) jsonDataSaveLib.getData(type4);
        if (dataGlobalSetting == null) {
            mDataSaveLib = new DataSaveLib(context, "data", data_global_setting);
            dataGlobalSetting = (DataGlobalSetting) mDataSaveLib.getData();
        }
        if (dataGlobalSetting == null) {
            dataGlobalSetting = new DataGlobalSetting();
        }

        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_hidden_list);
        Type type5 = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        hidenMap = (HashMap<String, Object>) jsonDataSaveLib.getData(type5);
        if (hidenMap == null) {
            mDataSaveLib = new DataSaveLib(context, "data", data_hidden_list);
            hidenMap = (HashMap<String, Object>) mDataSaveLib.getData();
        }
        // When no hidden list exists in either store, it is derived from the isHiden flag of each
        // loaded folder, so hidden state kept on folders carries over.
        if (hidenMap == null) {
            hidenMap = new HashMap<>();
            for (DataFolder tempModel : folderList) {
                if (tempModel.isHiden()) {
                    hidenMap.put(tempModel.getFolderPath(), true);
                }
            }
        }

        // No default is created here, so dataEncrypt and bottomMenuStatus may stay null;
        // getOrCreateDataEncrypt creates the encryption record on demand.
        mDataSaveLib = new DataSaveLib(context, "data", data_encrypt);
        dataEncrypt = (DataEncrypt) mDataSaveLib.getData();

        mDataSaveLib = new DataSaveLib(context, "data", data_bottom_menu_status);
        bottomMenuStatus = (BottomMenuStatus) mDataSaveLib.getData();

        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_app_cached_list);
        Type type6 = new TypeToken<ArrayList<CommonMediaAppScanUtils.CacheData>>() {
        }.getType();
        // The app-cache list has no legacy fallback: a null JSON result goes straight to an empty
        // list.
        mediaAppCachedPathList = (ArrayList<CommonMediaAppScanUtils.CacheData>) jsonDataSaveLib.getData(type6);

        if (mediaAppCachedPathList == null) {
            mediaAppCachedPathList = new ArrayList<>();
        }


        jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_encrypt_video_map);
        Type type7 = new TypeToken<HashMap<String, DataVideo>>() {
        }.getType();
        encryptDataVideoMap = (HashMap<String, DataVideo>) jsonDataSaveLib.getData(type7);
        if (encryptDataVideoMap == null) {
            encryptDataVideoMap = new HashMap<>();
        }


        //设置最后播放
        lastClickedPath = dataGlobalSetting.getLastClickedPath();
        lastClickedPlayListPath = dataGlobalSetting.getLastClickedPlayListPath();
        lastClickedPlayListVideoPath = dataGlobalSetting.getLastClickedPlayListVideoPath();
    }


    /**
     * saveFolderList runs on its own thread, so the folder list may still be writing when this
     * method returns; the other saves finish before it returns.
     */
    public void saveAllData(Context context) {
        saveFolderList(context);
        saveScanFailedList(context);
        saveSetting(context);
        saveMediaPath(context);
        saveHiddenList(context);
        saveDataEncrypt(context);
        saveBottomMenuStatusData(context);
        saveAppCacheList(context);
        saveEncryptVideoMap(context);
    }

    /**
     * Writes on a new thread so the caller is not blocked, and holds lockObj1 so this write cannot
     * overlap the other JSON saves that take the same lock. The application context is captured so
     * the thread keeps no Activity alive.
     */
    public void saveFolderList(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lockObj1) {
                    JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(applicationContext, "data", data_folder_list);
                    // The runtime class (CopyOnWriteArrayList) is passed as the type to serialise.
                    lib.saveData(folderList, folderList.getClass());
                }
            }
        });
        mThread.start();
    }

    public void saveScanFailedList(Context context) {
        synchronized (lockObj1) {
            JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_scan_failed_list);
            lib.saveData(scanFailedMap, scanFailedMap.getClass());
        }
    }

    public void saveHiddenList(Context context) {
        synchronized (lockObj1) {
            JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_hidden_list);
            lib.saveData(hidenMap, hidenMap.getClass());
        }
    }

    /**
     * Writes both the per-list setting and the global setting, which also carries the last-clicked
     * paths.
     */
    public void saveSetting(Context context) {
        synchronized (lockObj1) {
            JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_setting);
            lib.saveData(mDataSetting, mDataSetting.getClass());
            JsonDataSaveLib lib1 = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_global_setting);
            lib1.saveData(dataGlobalSetting, dataGlobalSetting.getClass());
        }
    }

    /**
     * Writes whatever getMediaPath last built; init does not read this store back.
     */
    public void saveMediaPath(Context context) {
        synchronized (lockObj1) {
            JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_media_path);
            lib.saveData(mediaPath, mediaPath.getClass());
        }
    }

    /**
     * Takes no lock and writes the current field as is, through the legacy store.
     */
    public void saveDataEncrypt(Context context) {
        mDataSaveLib = new DataSaveLib(context, "data", data_encrypt);
        mDataSaveLib.saveData(dataEncrypt);
    }

    /**
     * Makes sure a usable record exists: non-null, with a content list and show_original_file_name
     * true, and writes only when something was changed. Example: on first use it creates a record
     * with encrypt_filename true, remainder_days 15 and an empty list, and saves it; a second call
     * changes nothing and writes nothing.
     */
    public synchronized DataEncrypt getOrCreateDataEncrypt(Context context) {
        boolean modified = false;
        if (dataEncrypt == null) {
            dataEncrypt = new DataEncrypt();
            dataEncrypt.encrypt_filename = true;
            dataEncrypt.remainder_days = 15;
            modified = true;
        }
        if (dataEncrypt.content == null) {
            dataEncrypt.content = new ArrayList<DataEncrypt.EncryptFileBean>();
            modified = true;
        }
        if (!dataEncrypt.show_original_file_name) {
            dataEncrypt.show_original_file_name = true;
            modified = true;
        }
        if (modified) {
            saveDataEncrypt(context);
        }
        return dataEncrypt;
    }

    /**
     * When the local record is empty, meaning no content, no password and no folder name, the
     * remote record replaces it whole. Otherwise the local content, password and folder name are
     * kept and only the three timing fields are copied from remote. Because && binds tighter than
     * ||, the three emptiness tests are combined first. Example: a local password with empty
     * content counts as non-empty, so the local record is kept.
     */
    public synchronized DataEncrypt mergeRemoteDataEncrypt(Context context, DataEncrypt remote) {
        if (remote == null) {
            return getOrCreateDataEncrypt(context);
        }
        // Normalised first, so an adopted remote record always has a list to iterate.
        if (remote.content == null) {
            remote.content = new ArrayList<DataEncrypt.EncryptFileBean>();
        }
        if (dataEncrypt == null || (dataEncrypt.content == null || dataEncrypt.content.isEmpty())
                && (dataEncrypt.encrypt_password == null || dataEncrypt.encrypt_password.isEmpty())
                && (dataEncrypt.encrypt_folder_name == null || dataEncrypt.encrypt_folder_name.isEmpty())) {
            dataEncrypt = remote;
        } else {
            dataEncrypt.remainder_days = remote.remainder_days;
            dataEncrypt.start_time = remote.start_time;
            dataEncrypt.last_encrypt_time = remote.last_encrypt_time;
        }
        dataEncrypt.show_original_file_name = true;
        saveDataEncrypt(context);
        return dataEncrypt;
    }

    /**
     * Goes through getOrCreateDataEncrypt so there is always a record to update, then saves the
     * change.
     */
    public synchronized DataEncrypt updateEncryptPassword(Context context, String password, boolean encryptFileName) {
        DataEncrypt current = getOrCreateDataEncrypt(context);
        current.encrypt_password = password;
        current.encrypt_filename = encryptFileName;
        saveDataEncrypt(context);
        return current;
    }

    /**
     * A null updates argument still leads to a save, which persists a newly created record if one
     * was just made.
     */
    public synchronized DataEncrypt updateEncryptFolderSetting(Context context, DataEncrypt updates) {
        DataEncrypt current = getOrCreateDataEncrypt(context);
        if (updates != null) {
            current.encrypt_folder_name = updates.encrypt_folder_name;
            current.lock_count_down = updates.lock_count_down;
            current.show_original_file_name = true;
        }
        saveDataEncrypt(context);
        return current;
    }

    /**
     * For each video, derives the encrypted name, skips files already recorded, then renames the
     * file and XORs its header. It records a bean, removes the video from each given folder, drops
     * folders left empty, and saves once at the end. Returns how many files were newly encrypted.
     */
    public synchronized int encryptFilesLocally(Context context, ArrayList<DataVideo> toEncryptList, ArrayList<DataFolder> folders) {
        DataEncrypt current = getOrCreateDataEncrypt(context);
        if (toEncryptList == null || toEncryptList.isEmpty()) {
            return 0;
        }
        int successCount = 0;
        for (DataVideo dataVideo : toEncryptList) {
            if (dataVideo == null || dataVideo.filefullpath == null) {
                continue;
            }
            String encryptPath = encryptVideoName(dataVideo.filefullpath);
            // The encrypted name is derived only from the source path, so this check keeps the
            // same source from being recorded twice.
            if (encryptPath == null || containsEncryptFile(current.content, encryptPath)) {
                continue;
            }

            // A DataEncrypt exists here only as the outer instance needed to create the inner
            // EncryptFileBean.
            DataEncrypt dataEncrypt = new DataEncrypt();
            DataEncrypt.EncryptFileBean temp = dataEncrypt.new EncryptFileBean();
            temp.encrypt_name = new File(encryptPath).getName();
            temp.file_size = dataVideo.fileSize;
            temp.origin_name = new File(dataVideo.filefullpath).getName();
            File parentFile = new File(encryptPath).getParentFile();
            // Stored with a trailing separator; getEncryptFilePath adds one when it is missing, so
            // both forms rebuild the same path.
            temp.path = parentFile == null ? "" : parentFile.getAbsolutePath() + File.separator;
            temp.resolution = dataVideo.resolution;
            temp.video_full_time = dataVideo.videoFullTime;

            File originFile = new File(dataVideo.filefullpath);
            boolean done = false;
            // An existing target with a missing source is taken as already encrypted, so the bean
            // is recorded without renaming again.
            if (new File(encryptPath).exists() && !originFile.exists()) {
                done = true;
            }
            if (!done) {
                done = processFile(dataVideo.filefullpath, encryptPath);
            }
            if (!done) {
                continue;
            }

            current.content.add(temp);
            successCount++;
            if (folders == null) {
                continue;
            }
            for (DataFolder folder : folders) {
                if (folder == null) {
                    continue;
                }
                DataVideo tempRemove = folder.getDataVideo(dataVideo.filefullpath);
                if (tempRemove != null) {
                    folder.removeVideo(tempRemove);
                }
            }
        }
        // Runs after every video has been handled, so a folder is removed only once all of its
        // videos have been moved out.
        if (folders != null) {
            for (DataFolder folder : folders) {
                if (folder != null && folder.getVideoList().isEmpty()) {
                    removeFolder(folder.getFolderPath());
                }
            }
        }
        saveDataEncrypt(context);
        return successCount;
    }

    /**
     * Paths listed in toDecryptList are skipped and stay encrypted and recorded. Every other
     * recorded file is renamed back to its original name. Beans that cannot be resolved or
     * processed are kept, and the record's list is replaced by those kept beans before saving.
     */
    public synchronized int decryptFilesLocally(Context context, ArrayList<DataVideo> toDecryptList, DataFolder folder) {
        DataEncrypt current = getOrCreateDataEncrypt(context);
        ArrayList<String> deletePathList = new ArrayList<>();
        if (toDecryptList != null) {
            for (DataVideo dataVideo : toDecryptList) {
                if (dataVideo != null && dataVideo.filefullpath != null) {
                    deletePathList.add(dataVideo.filefullpath);
                }
            }
        }

        ArrayList<DataEncrypt.EncryptFileBean> remaining = new ArrayList<>();
        int successCount = 0;
        // Iterates a copy and builds a separate remaining list, so the record is never changed
        // while it is being read.
        for (DataEncrypt.EncryptFileBean temp : new ArrayList<>(current.content)) {
            String encryptPath = getEncryptFilePath(temp);
            String originPath = getOriginalFilePath(temp);
            if (encryptPath == null || originPath == null) {
                remaining.add(temp);
                continue;
            }
            if (deletePathList.contains(encryptPath)) {
                remaining.add(temp);
                continue;
            }

            boolean done = false;
            // A missing encrypted file counts as decrypted, so its bean is dropped instead of
            // being kept forever.
            if (new File(encryptPath).exists()) {
                done = processFile(encryptPath, originPath);
            } else {
                done = true;
            }
            if (!done) {
                remaining.add(temp);
                continue;
            }

            successCount++;
            if (folder == null) {
                continue;
            }
            DataVideo tempRemove = folder.getDataVideo(encryptPath);
            if (tempRemove != null) {
                folder.removeVideo(tempRemove);
            }
        }
        current.content = remaining;
        saveDataEncrypt(context);
        return successCount;
    }

    private boolean containsEncryptFile(ArrayList<DataEncrypt.EncryptFileBean> beans, String encryptPath) {
        if (beans == null || encryptPath == null) {
            return false;
        }
        for (DataEncrypt.EncryptFileBean bean : beans) {
            if (encryptPath.equals(getEncryptFilePath(bean))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins path and name with exactly one separator. Example: path "/a/b" or "/a/b/" with name
     * "x" both give "/a/b/x". Returns null when any part is missing.
     */
    private String getEncryptFilePath(DataEncrypt.EncryptFileBean bean) {
        if (bean == null || bean.path == null || bean.encrypt_name == null) {
            return null;
        }
        String parent = bean.path;
        if (!parent.endsWith(File.separator)) {
            parent += File.separator;
        }
        return parent + bean.encrypt_name;
    }

    private String getOriginalFilePath(DataEncrypt.EncryptFileBean bean) {
        if (bean == null || bean.path == null || bean.origin_name == null) {
            return null;
        }
        String parent = bean.path;
        if (!parent.endsWith(File.separator)) {
            parent += File.separator;
        }
        return parent + bean.origin_name;
    }

    public void saveBottomMenuStatusData(Context context) {
        mDataSaveLib = new DataSaveLib(context, "data", data_bottom_menu_status);
        mDataSaveLib.saveData(bottomMenuStatus);
    }

    public void saveAppCacheList(Context context) {
        JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_app_cached_list);
        lib.saveData(mediaAppCachedPathList, mediaAppCachedPathList.getClass());
    }

    public void saveEncryptVideoMap(Context context) {
        JsonDataSaveLib lib = jsonDataSaveLib = new JsonDataSaveLib(context, "data", data_encrypt_video_map);
        lib.saveData(encryptDataVideoMap, encryptDataVideoMap.getClass());
    }

    //清除所有数据
    public void cleanAll(Context context) {
        //清除所有列表
        folderList.clear();
        folderMap.clear();
        scanFailedMap.clear();
        hidenMap.clear();
        // Saving straight after clearing makes the wipe survive a restart. Settings, the
        // encryption record and the caches are rewritten unchanged.
        saveAllData(context);
    }

    //清除所有媒体
    public void cleanAllMedia(Context context) {
        // Folders stay in the list with no videos, and nothing is saved here.
        for (DataFolder folder : folderList) {
            folder.removeAllVideo();
        }
    }

    /**
     * Also clears the last-played path and list in the global setting; persisting is left to a
     * later saveSetting.
     */
    public void cleanAllPlayRecord(Context context) {
        //清除所有列表记录
        for (DataFolder folder : folderList) {
            folder.removePlayRecord();
        }
        //记录LastPlayedVideoPath也清除掉
        dataGlobalSetting.setLastPlayedVideoPath("");
        dataGlobalSetting.setLastPlayedVideoPathList(null);
    }

    public void cleanAllPlayTime(Context context) {
        for (DataFolder folder : folderList) {
            folder.clearPlayTime();
        }
    }

    public void saveAndExit(Context context) {
        // The static reference is dropped after saving, so getInstance builds and reloads a new
        // instance. The folder-list write may still be running on its background thread.
        saveAllData(context);
        mLocalDataManager = null;
        scanFailedMap = null;
        hidenMap = null;

    }

    /*
    获取相关的Setting 配置
     */
    public CopyOnWriteArrayList<DataFolder> getFolderList() {
        // Returns the live list, not a copy. Adding or removing through it bypasses folderMap.
        return folderList;
    }

    public DataSetting getSetting() {
        return mDataSetting;
    }

    public DataGlobalSetting getDataGlobalSetting() {
        return dataGlobalSetting;
    }


    /**
     * 播放器获取 路径列表对应的地址
     *
     * @return
     */
    public HashMap<String, Boolean> getMediaPath() {
        // Rebuilt from folderMap on every call: each folder path maps to true when the folder is
        // visible and false when it is hidden.
        if (mediaPath != null) {
            mediaPath.clear();
        }
        Iterator keyIterator = folderMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            DataFolder dataFolder = folderMap.get(key);
            mediaPath.put(key, !dataFolder.isHiden());
        }
        return mediaPath;
    }


    /**
     * 获取扫描失败的public List
     *
     * @return
     */
    public HashMap<String, Object> getScanFailedMap() {
        // Recreated lazily because saveAndExit sets this map to null.
        if (scanFailedMap == null) {
            scanFailedMap = new HashMap<>();
        }
        return scanFailedMap;
    }

    public HashMap<String, Object> getHidenMap() {
        if (hidenMap == null) {
            hidenMap = new HashMap<>();
        }
        return hidenMap;
    }


    /**
     * The file must exist on disk. Paths with the encrypted suffix are looked up in encryptFolder,
     * and any other path in the folder for its parent directory.
     */
    public DataVideo getDataVideo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        DataFolder dataFolder;
        if (path.endsWith(".mboept")) {
            dataFolder = encryptFolder;
        } else {
            dataFolder = getDataFolder(file.getParent());
        }
        if (dataFolder != null) {
            return dataFolder.getDataVideo(path);
        }
        return null;
    }

    /**
     * 添加 添加文件夹 (<=> 添加/编辑文件)
     *
     * @param folderPath
     */
    public void addFolder(final String folderPath) {
        // Trash paths are never added as folders.
        if (TrashPathPolicy.isTrashPath(mContext, folderPath)) {
            return;
        }
        synchronized (lockObj1) {
            //folderList中还没有folderPath，并且未隐藏，才添加
            if (!folderMap.containsKey(folderPath) && !checkFolderExisted(folderPath)) {
                if (!checkIsHidden(folderPath)) {
                    //不存在，并且未隐藏，添加
                    DataFolder dataFolder = new DataFolder(folderPath);
                    folderList.add(dataFolder);
                    folderMap.put(folderPath, dataFolder);
                }
            }
        }
    }


    /**
     * 覆盖folder(主要用于播放记录的问题)
     *
     * @param folder
     */
    public void setFolder(DataFolder folder) {
        // Adds the folder when it is new. Otherwise it replaces list entries that equal it and
        // always overwrites the map entry by its path.
        synchronized (lockObj1) {
            if (!folderMap.containsKey(folder.getFolderPath()) && !checkFolderExisted(folder.getFolderPath())) {
                folderList.add(folder);
                folderMap.put(folder.getFolderPath(), folder);
            } else {
                //folder已经存在
                for (int i = 0; i < folderList.size(); i++) {
                    if (folderList.get(i).equals(folder)) {
                        folderList.set(i, folder);
                    }
                }
                folderMap.put(folder.getFolderPath(), folder);
            }
        }
    }


    /**
     * Removes the folder at the raw or canonical path, then every folder whose canonical path
     * equals it or lies beneath it. Empty paths are refused so that a blank argument cannot match
     * everything.
     */
    public void removeFolderAndChildFolder(String folderPath) {
        synchronized (lockObj1) {
            /* 拒绝空路径，避免误删用户数据 */
            if (folderPath == null || folderPath.trim().isEmpty()) {
                Log.e("LocalDataManager", "[removeFolderAndChildFolder] REFUSE empty path");
                return;
            }
            String canonicalPath = FileLib.getCanonicalPath(folderPath);
            if (folderMap.containsKey(folderPath)) {
                folderList.remove(folderMap.get(folderPath));
                folderMap.remove(folderPath);
            } else if (folderMap.containsKey(canonicalPath)) {
                folderList.remove(folderMap.get(canonicalPath));
                folderMap.remove(canonicalPath);
            }
            // Walks backwards so that removing at index i never shifts entries that have not been
            // visited yet.
            for (int i = folderList.size() - 1; i >= 0; i--) {
                DataFolder dataFolder = folderList.get(i);
                String loopPath = dataFolder.getFolderPath();
                if (isPathInScanScope(loopPath, folderPath)) {
                    folderList.remove(i);
                    folderMap.remove(loopPath);
                }
            }
        }
    }

    /**
     * 删除 文件夹（只删除本身）
     *
     * @param path
     */
    public void removeFolder(String path) {
        // Tries the raw path and then the canonical one, and removes at most one entry.
        synchronized (lockObj1) {
            String canonicalPath = FileLib.getCanonicalPath(path);
            if (folderMap.containsKey(path)) {
                folderList.remove(folderMap.get(path));
                folderMap.remove(path);
            } else if (folderMap.containsKey(canonicalPath)) {
                folderList.remove(folderMap.get(canonicalPath));
                folderMap.remove(canonicalPath);
            }
        }
    }


    /**
     * 添加/编辑文件
     *
     * @param dataVideo
     * @param folderPath
     */
    public void addVideoTo(final DataVideo dataVideo, String folderPath) {
        // Makes sure the folder exists, then inserts the video when checkIsValid accepts it or
        // removes it otherwise. If the folder is hidden or a trash path, addFolder adds nothing
        // and, unless the folder was already present, nothing happens.
        synchronized (lockObj2) {
            //查询folder是否在数据表中
            addFolder(folderPath);
            DataFolder dataFolder = getDataFolder(folderPath);
            if (dataFolder != null && dataVideo != null) {
                //查询视频是否合要求
                if (checkIsValid(dataVideo)) {
                    dataFolder.insertVideo(dataVideo);
                } else {
                    //删除视频
                    dataFolder.removeVideo(dataVideo);
                }
            }

        }
    }

    /**
     * 通过路径得到对于的Folder，根据创建的DataFolder文件夹不同而调整获取
     *
     * @param folderPath
     * @return
     */
    public DataFolder getDataFolder(String folderPath) {
        // The two sentinel paths are handled before any map lookup. The all-videos folder is built
        // on demand without a context, so its name falls back to the locale check.
        if (folderPath == null) {
            return null;
        }
        if (folderPath.equals(folder_of_all)) {
            if (folderAll != null) {
                return folderAll;
            }
            return getDataFolderOfAll(null);
        }
        if (folderPath.equals(folder_of_encrypt)) {
            return encryptFolder;
        }
        String canonicalPath = FileLib.getCanonicalPath(folderPath);
        if (folderMap.containsKey(folderPath)) {
            return folderMap.get(folderPath);
        } else if (folderMap.containsKey(canonicalPath)) {
            return folderMap.get(canonicalPath);
        }
        return null;
    }

    /**
     * 获取所有视频文件
     */
    public DataFolder getDataFolderOfAll(Context context) {
        // Builds a new folder on each call, filled with the videos of every visible folder, and
        // caches it in folderAll.
        folderAll = new DataFolder(folder_of_all);
        for (DataFolder folder : folderList) {
            if (!folder.isHiden()) {
                folderAll.getVideoList().addAll(folder.getVideoList());
            }
        }

        String nameOfFolderAll = "AllVideo";
        if (context != null) {
            nameOfFolderAll = context.getString(R.string.local_all_media);
        } else {
            // Without a context the display name comes from the default locale: Chinese text when
            // the language contains "zh", otherwise the English fallback.
            if (Locale.getDefault().getLanguage().contains("zh")) {
                nameOfFolderAll = "全部视频";
            }
        }

        folderAll.setAllFolder(true);

        folderAll.setFolderName(nameOfFolderAll);

        // Creates a DataSort once from the older index and direction fields when the global
        // setting has none, so the sort below always has values.
        if (dataGlobalSetting.getDataSort() == null) {
            DataSort dataSort = new DataSort();
            dataSort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            dataSort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(dataSort);
        }
        VideoDataSort videoDataSort = new VideoDataSort();
        // Sorts in place with the global sort index and direction.
        videoDataSort.sortBy(folderAll.getVideoList(), dataGlobalSetting.getDataSort().sortTypeIndex, dataGlobalSetting.getDataSort().isSortDesc);

        return folderAll;
    }

    /*
    获取加密数据文件夹
     */
    public DataFolder getDataFolderOfEncrypt(Context context, DataEncrypt data) {
        // Builds the encrypted folder only in universal mode; otherwise it returns null and leaves
        // encryptFolder as it was.
        PlayerInfo playerInfo = PlayerInfo.getPlayerInfo(context);
        if (playerInfo.isUniversal()) {
            encryptFolder = new DataFolder(folder_of_encrypt);
            encryptFolder.setEncryptFolder(true);
            if (data != null && data.content != null) {
                ArrayList<DataEncrypt.EncryptFileBean> fileBeans = data.content;
                if (data.encrypt_folder_name != null) {
                    encryptFolder.setFolderName(data.encrypt_folder_name);
                } else {
                    encryptFolder.setFolderName("私人文件");
                }
                for (DataEncrypt.EncryptFileBean temp : fileBeans) {
                    String encryptPath = getEncryptFilePath(temp);
                    if (encryptPath == null) {
                        continue;
                    }
                    // DataVideo objects are reused by encrypted name from encryptDataVideoMap, so
                    // the same object is returned across rebuilds. The map is persisted only by
                    // saveEncryptVideoMap.
                    DataVideo dataVideo = encryptDataVideoMap.get(temp.encrypt_name);
                    if (dataVideo == null) {
                        dataVideo = new DataVideo();
                        encryptDataVideoMap.put(temp.encrypt_name, dataVideo);
                    }
                    dataVideo.filefullpath = encryptPath;
                    dataVideo.fileName = temp.encrypt_name;
                    // Shows the original name unless it is blank, in which case the encrypted file
                    // name is used.
                    dataVideo.name = temp.origin_name == null || temp.origin_name.trim().isEmpty() ? temp.encrypt_name : temp.origin_name;
                    dataVideo.fileSize = temp.file_size;
                    dataVideo.videoFullTime = temp.video_full_time;
                    encryptFolder.insertVideo(dataVideo);
                    // A marker file from a temporary decryption means the header is currently
                    // plain. Re-encrypting here puts every listed file back into its encrypted
                    // state.
                    if (hasTemporaryDecrypted(dataVideo.filefullpath)) {
                        encryptTemporary(dataVideo.filefullpath);
                    }
                }
            }
            return encryptFolder;
        }
        return null;
    }

    public boolean isDataFolderOfAll(DataFolder dataFolder) {
        if (dataFolder != null) {
            return dataFolder.getFolderPath().equals(folder_of_all);
        }
        return false;
    }

    /**
     * 删除对应的folder中的video数据 (只是删除队列)
     *
     * @param dataVideo
     */
    public void removeVideoOf(DataVideo dataVideo) {
        // The folder is the text before the last separator. A path with no separator is used whole
        // as the folder path.
        if (dataVideo != null && dataVideo.filefullpath != null) {
            String filePath = dataVideo.filefullpath;
            String folderPath = filePath;
            if (folderPath.contains(File.separator)) {
                folderPath = folderPath.substring(0, folderPath.lastIndexOf(File.separator));
            }
            removeVideoOf(dataVideo, folderPath);
        }
    }

    /**
     * 删除对应的folder中的video数据 (只是删除队列)
     *
     * @param dataVideo
     * @param folderPath
     */
    public void removeVideoOf(DataVideo dataVideo, String folderPath) {
        if (dataVideo != null && folderPath != null) {
            synchronized (lockObj2) {
                String canonicalPath = FileLib.getCanonicalPath(folderPath);
                if (folderMap.containsKey(folderPath)) {
                    folderMap.get(folderPath).removeVideo(dataVideo);
                } else if (folderMap.containsKey(canonicalPath)) {
                    folderMap.get(canonicalPath).removeVideo(dataVideo);
                }
            }
        }
    }

    /**
     * 添加到扫描失败列表
     *
     * @param context
     */
    public void addToScanFailedList(Context context, String path) {
        synchronized (lockObj2) {
            // Stores null as the value because only the presence of the key is used.
            scanFailedMap.put(path, null);
        }
    }

    /**
     * 从扫描失败列表中移除
     *
     * @param context
     */
    public void removeFromScanFailedList(Context context, String path) {
        synchronized (lockObj2) {
            scanFailedMap.remove(path);
        }
    }

    /**
     * 隐藏文件夹
     *
     * @param hidenPath
     */
    public void hideFolder(Context context, String hidenPath) {
        synchronized (lockObj2) {
            hidenMap.put(hidenPath, true);
            // Saves straight away. saveHiddenList takes lockObj1 while lockObj2 is still held.
            saveHiddenList(context);
        }
    }

    /**
     * 显示文件夹
     *
     * @param hidenPath
     */
    public void showFolder(Context context, String hidenPath) {
        synchronized (lockObj2) {
            if (hidenMap.containsKey(hidenPath)) {
                hidenMap.remove(hidenPath);
                saveHiddenList(context);
            }
        }
    }

    /**
     * 检测文件是否符合要求
     *
     * @param dataVideo
     * @return
     */
    public boolean checkIsValid(DataVideo dataVideo) {
        // Checks in order: null, trash path, minimum size, scan type. Scan type 1 rejects music,
        // scan type 2 accepts only music, and any other value accepts everything. Example: with
        // the size limit on and getMax_file_size 1048576, a 500000-byte file is rejected.
        if (dataVideo == null) {
            return false;
        }

        if (TrashPathPolicy.isTrashPath(mContext, dataVideo.filefullpath)) {
            return false;
        }

        if (mDataSetting.isNotScanLessThan1M()) {
            if (mDataSetting.getMax_file_size() > dataVideo.fileSize) {
                return false;
            }
        }

        boolean isMusic = false;
        if (mDataSetting.getScanTypeSettingIndex() == 1) {
            isMusic = LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath);
            if (isMusic) {
                return false;
            }
        }
        if (mDataSetting.getScanTypeSettingIndex() == 2) {
            isMusic = LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath);
            if (isMusic) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 判段文件夹是否存在（程序使用路径扫描时为了使格式统一）
     *
     * @param path
     * @return
     */
    public boolean checkFolderExisted(String path) {
        // Uses FileLib.compareFile against every folder, so two different spellings of the same
        // directory count as equal.
        synchronized (lockObj2) {
            for (DataFolder dataFolder : folderList) {
                if (FileLib.compareFile(path, dataFolder.getFolderPath())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断文件是否被隐藏了
     *
     * @param path
     * @return
     */
    public boolean checkIsHidden(String path) {
        synchronized (lockObj2) {
            if (hidenMap.containsKey(path)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 根据规则 对所用的文件进行排序
     *
     * @param dataSort
     */
    public void sortAllVideo(DataSort dataSort) {
        // Sorts every folder, plus the cached all-videos and encrypted folders when they exist, in
        // place. The global sort setting is not changed.
        synchronized (lockObj2) {
            VideoDataSort videoDataSort = new VideoDataSort();
            for (DataFolder dataFolder : folderList) {
                videoDataSort.sortBy(dataFolder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
            }
            if (folderAll != null) {
                videoDataSort.sortBy(folderAll.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
            }
            if (encryptFolder != null) {
                videoDataSort.sortBy(encryptFolder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
            }
        }
    }

    /**
     * Sorts only folders whose canonical path equals path or lies under it; see isPathInScanScope.
     */
    public void sortVideoInPath(String path, DataSort dataSort) {
        synchronized (lockObj2) {
            VideoDataSort videoDataSort = new VideoDataSort();
            for (DataFolder dataFolder : folderList) {
                if (isPathInScanScope(dataFolder.getFolderPath(), path)) {
                    videoDataSort.sortBy(dataFolder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
                }
            }
        }
    }

    public void sortVideoOf(DataFolder dataFolder, DataSort dataSort) {
        synchronized (lockObj2) {
            VideoDataSort videoDataSort = new VideoDataSort();
            videoDataSort.sortBy(dataFolder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
        }
    }


    /**
     * 检查文件目录是否存在
     */
    public void checkExist() {
        checkExist(null, null);
    }

    /**
     * 检查文件目录是否存在
     *
     * @param mediaFileCacheMap: 有效视频文件路径列表
     */
    public void checkExist(Set<String> mediaFileCacheMap, Set<String> localMediaAudioCacheMap) {
        checkExist(null, mediaFileCacheMap, localMediaAudioCacheMap);
    }

    /**
     * 局部清理：只删除 scanPath 范围内的本地媒体记录
     *
     * @param scanPath 本次扫描路径，null 表示全量清理
     */
    public boolean checkExist(String scanPath, Set<String> mediaFileCacheMap, Set<String> localMediaAudioCacheMap) {
        // Paths to delete are collected first and removed after the loop, because removeFolder
        // changes folderMap while it is being iterated. Only folders inside scanPath are checked.
        // Returns true when any folder was removed or any folder's video count changed.
        boolean mChanged = false;
        synchronized (lockObj2) {
            /* 异常时保护用户数据 */
            try {
                long start = System.currentTimeMillis();
                Log.e("LocalDataManager", "[checkExist] BEGIN folders=" + (folderMap == null ? -1 : folderMap.size()));

                //所有表明已经不存在的都删掉
                ArrayList<String> folderPathToBeDelete = new ArrayList<>();
                for (String path : folderMap.keySet()) {
                    if (!isPathInScanScope(path, scanPath)) {
                        continue;
                    }
                    File file = new File(path);
                    DataFolder dataFolder = folderMap.get(path);
                    // Trash folders are removed whether or not they still exist.
                    if (TrashPathPolicy.isTrashPath(mContext, path)) {
                        folderPathToBeDelete.add(path);
                        continue;
                    }
                    int videoNumBefore = -1;
                    try {
                        videoNumBefore = dataFolder == null ? -1 : dataFolder.getVideoNum();
                    } catch (Throwable t0) {
                    }

                    boolean exists;
                    // A folder whose canonical path is in the audio cache counts as existing
                    // without a disk check.
                    if (localMediaAudioCacheMap != null && localMediaAudioCacheMap.contains(FileLib.getCanonicalPath(path))) {
                        exists = true;
                    } else {
                        try {
                            exists = file.exists();
                        } catch (Throwable t) {
                            Log.e("LocalDataManager", "[checkExist] exists() crash path=" + path + " err=" + t);
                            exists = false;
                        }
                    }

                    if (!exists) {
                        //说明目录已经不存在了
                        Log.e("LocalDataManager", "[checkExist] mark delete: folder-not-exists path=" + path + " videoNumBefore=" + videoNumBefore);
                        folderPathToBeDelete.add(path);
                        continue;
                    }

                    if (dataFolder == null) {
                        Log.e("LocalDataManager", "[checkExist] mark delete: dataFolder-null path=" + path);
                        folderPathToBeDelete.add(path);
                        continue;
                    }

                    // A folder that was already empty before checking is removed without calling
                    // its own check.
                    if (videoNumBefore == 0) {
                        Log.e("LocalDataManager", "[checkExist] mark delete: empty-before-check path=" + path);
                        folderPathToBeDelete.add(path);
                        continue;
                    }

                    try {
                        Log.e("LocalDataManager", "[checkExist] folder-check start path=" + path + " videoNumBefore=" + videoNumBefore);
                        // The folder prunes its own videos against mediaFileCacheMap. If that
                        // throws, the folder is left in place and skipped.
                        dataFolder.checkExist(mediaFileCacheMap);
                    } catch (Throwable t) {
                        Log.e("LocalDataManager", "[checkExist] dataFolder.checkExist() ERROR path=" + path + " err=" + t);
                        continue;
                    }

                    int videoNumAfter = -1;
                    try {
                        videoNumAfter = dataFolder.getVideoNum();
                    } catch (Throwable t) {
                    }

                    // Example: 5 videos before and 3 after marks a change and keeps the folder; 0
                    // after removes it.
                    if (videoNumAfter == 0) {
                        Log.e("LocalDataManager", "[checkExist] mark delete: empty-after-check path=" + path + " videoNumBefore=" + videoNumBefore);
                        folderPathToBeDelete.add(path);
                    } else if (videoNumAfter != videoNumBefore) {
                        mChanged = true;
                        Log.e("LocalDataManager", "[checkExist] folder-changed path=" + path + " videoNumBefore=" + videoNumBefore + " videoNumAfter=" + videoNumAfter);
                        mChanged = true;
                    }
                }

                Log.e("LocalDataManager", "[checkExist] deleting folders count=" + folderPathToBeDelete.size());

                if (!folderPathToBeDelete.isEmpty()) {
                    mChanged = true;
                }


                //删除对应的层级
                for (String path : folderPathToBeDelete) {
                    Log.e("LocalDataManager", "[checkExist] removeFolder path=" + path);
                    removeFolder(path);
                }
                Log.e("LocalDataManager", "[checkExist] END folders=" + (folderMap == null ? -1 : folderMap.size()) + " deleted=" + folderPathToBeDelete.size() + " costMs=" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                // Any exception stops the remaining work; removals already done stay, and the flag
                // as set so far is returned.
                Log.e("LocalDataManager", "[checkExist] FATAL err=" + e);

            }
        }
        return mChanged;

    }

    /**
     * A null or empty scope matches every path. Otherwise the canonical paths must be equal, or
     * the path must start with the scope plus a separator. Example: scope "/sdcard/Movies" matches
     * "/sdcard/Movies/A" but not "/sdcard/MoviesOld".
     */
    private static boolean isPathInScanScope(String path, String scanPath) {
        if (scanPath == null || scanPath.isEmpty()) {
            return true;
        }
        String canonicalPath = FileLib.getCanonicalPath(path);
        String canonicalScanPath = FileLib.getCanonicalPath(scanPath);
        if (canonicalPath.equals(canonicalScanPath)) {
            return true;
        }
        String prefix = canonicalScanPath.endsWith(File.separator) ? canonicalScanPath : canonicalScanPath + File.separator;
        return canonicalPath.startsWith(prefix);
    }

    /**
     * For each unselected app-cache entry, removes that folder and every folder beneath it from
     * the library; selected entries are left alone.
     */
    public void removeExcludedAppCachedVideo() {
        ArrayList<DataFolder> toDeleteList = new ArrayList<>(folderList);
        if (mediaAppCachedPathList != null && mediaAppCachedPathList.size() > 0) {
            for (CommonMediaAppScanUtils.CacheData tempData : mediaAppCachedPathList) {
                if (tempData == null) {
                    // 防错处理
                    continue;
                }

                if (tempData.path == null || tempData.path.trim().length() == 0) {
                    Log.e("LocalDataManager", "[removeExcludedAppCachedVideo] skip empty path!");
                    continue;
                }

                String path = tempData.path;
                // Counts the segments of a split on "/". Example: "/storage/emulated/0" gives 4
                // pieces and is processed, while "/sdcard/Android" gives 3 and is skipped.
                if (path.split("/").length < 4) {
                    // 层级过浅的路径（如存储卡根目录）不处理
                    Log.e("LocalDataManager", "[removeExcludedAppCachedVideo] skip suspicious path=" + path);
                    continue;
                }

                if (!tempData.isSelected) {
                    Log.e("LocalDataManager", "[removeExcludedAppCachedVideo] remove path=" + path);
                    removeFolderAndChildFolder(tempData.path);
                }
            }
        }
    }

    /**
     * True as soon as any folder is visible; an empty list gives false.
     */
    public boolean checkIsNotHiden() {
        synchronized (lockObj2) {
            for (DataFolder dataFolder : folderList) {
                if (!dataFolder.isHiden()) {
                    return true;
                }
            }
            return false;
        }
    }

    public ArrayList<String> getPathListOf(ArrayList<DataVideo> dataVideos) {
        ArrayList<String> pathList = new ArrayList<>();
        for (DataVideo dataVideo : dataVideos) {
            pathList.add(dataVideo.filefullpath);
        }
        return pathList;
    }

    /**
     * Online paths are wrapped in a bare DataVideo that uses the path as its name. Local paths go
     * through getDataVideo, and paths it cannot find are dropped.
     */
    public ArrayList<DataVideo> getDataVideoListOf(Context context, ArrayList<String> selectPathList) {
        ArrayList<DataVideo> dataVideos = new ArrayList<>();
        for (String path : selectPathList) {
            if (LocalDecodeModelLib.getInstance(context).checkIsOnlineVideo(path)) {
                DataVideo dataVideo = new DataVideo();
                dataVideo.filefullpath = path;
                dataVideo.name = path;
                dataVideo.fileName = path;
                dataVideos.add(dataVideo);
            } else {
                DataVideo tempVideo = getDataVideo(path);
                if (tempVideo != null) {
                    dataVideos.add(tempVideo);
                }
            }
        }
        return dataVideos;
    }

    public void restoreData(Context context, ArrayList<DataFolder> folders) {
        // cleanAll saves the empty state first, with the folder list written asynchronously. The
        // folders added afterwards are not saved here.
        cleanAll(context);
        for (DataFolder dataFolder : folders) {
            setFolder(dataFolder);
        }
    }

    /**
     * Treats dir as a file path and puts name in its directory. Example: "/a/b/c.x" with "d" gives
     * "/a/b/d". Returns null when dir has no "/".
     */
    public String decryptFileName(String dir, String name) {
        if (dir != null && dir.contains("/") && name != null) {
            return dir.substring(0, dir.lastIndexOf("/")) + File.separator + name;
        } else {
            return null;
        }
    }

    /*
    解密数据
     */
    public void decryptFileList(DataEncrypt new_data, DataFolder dataFolder) {
        // Files recorded locally whose encrypted name is missing from new_data.content are renamed
        // back and removed from dataFolder. A null or empty new_data.content leaves isDecrypt
        // true, so every local file is processed. The local record itself is not changed.
        if (new_data != null) {
            if (dataEncrypt != null && dataEncrypt.content != null) {
                for (DataEncrypt.EncryptFileBean temp : dataEncrypt.content) {
                    String fileBeanName = temp.encrypt_name;
                    boolean isDecrypt = true;
                    if (new_data.content != null && new_data.content.size() != 0) {
                        for (int i = 0; i < new_data.content.size(); i++) {
                            if (fileBeanName.equals(new_data.content.get(i).encrypt_name)) {
                                isDecrypt = false;
                                break;
                            } else if (i == new_data.content.size() - 1) {
                                // 新数据中没有该文件，需要解密
                                isDecrypt = true;
                            }
                        }
                    }

                    if (isDecrypt) {
                        String encryptFilePath = temp.path + File.separator + temp.encrypt_name;
                        String originFilePath = temp.path + File.separator + temp.origin_name;
                        // 加密文件已不存在时也视为解密完成
                        boolean encryptFileExists = new File(encryptFilePath).exists();
                        boolean fixedFlag = processFile(encryptFilePath, originFilePath);
                        if (fixedFlag || !encryptFileExists) {
                            DataVideo tempRemove = dataFolder.getDataVideo(encryptFilePath);
                            if (tempRemove != null) {
                                dataFolder.removeVideo(tempRemove);
                            }
                        }
                    }
                }
            }
        }
    }

    //加密数据
    public void encryptFileList(DataEncrypt new_data, ArrayList<DataFolder> dataFolders) {
        // Beans in new_data whose encrypted name is not already recorded locally are processed and
        // their videos are removed from the folders. Here encryptFilePath holds the original-name
        // path and originFilePath the encrypted one; processFile moves from the first to the
        // second.
        if (new_data != null && new_data.content != null && dataEncrypt != null) {
            for (DataEncrypt.EncryptFileBean temp : new_data.content) {
                boolean isEncrypt = true;

                if (dataEncrypt.content != null && dataEncrypt.content.size() != 0) {
                    for (int i = 0; i < dataEncrypt.content.size(); i++) {
                        DataEncrypt.EncryptFileBean encryptFileBean = dataEncrypt.content.get(i);
                        String fileBeanName = encryptFileBean.encrypt_name;
                        if (temp.encrypt_name.equals(fileBeanName)) {
                            isEncrypt = false;
                            break;
                        } else if (i == dataEncrypt.content.size() - 1) {
                            // 已有数据中没有该文件，需要加密
                            isEncrypt = true;
                        }
                    }
                }
                if (isEncrypt) {
                    String encryptFilePath = temp.path + File.separator + temp.origin_name;
                    String originFilePath = temp.path + File.separator + temp.encrypt_name;
                    boolean isFixedFlag = processFile(encryptFilePath, originFilePath);
                    if (isFixedFlag && dataFolders != null) {
                        for (DataFolder dataFolder : dataFolders) {
                            if (dataFolder == null) {
                                continue;
                            }
                            DataVideo tempRemove = dataFolder.getDataVideo(encryptFilePath);
                            if (tempRemove != null) {
                                dataFolder.removeVideo(tempRemove);
                            }
                        }
                    }
                }
            }
            // Folders emptied by the moves are removed from the library.
            for (DataFolder dataFolder : dataFolders) {
                if (dataFolder.getVideoList().size() == 0) {
                    removeFolder(dataFolder.getFolderPath());
                }
            }
        }
    }

    /**
     * Keeps the directory and names the file after the full path's hashCode plus the encrypted
     * suffix, so the same source always maps to the same name. The hash can be negative, which
     * gives a leading "-". Returns null when there is no "/".
     */
    private String encryptVideoName(String srcName) {
        return srcName != null && srcName.contains("/") ?
                srcName.substring(0, srcName.lastIndexOf("/")) + File.separator + srcName.hashCode()
                        + ".mboept"
                : null;
    }

    // 异或密钥
    final byte[] checksum = {0x00, 0x00, 0x00};
    /**
     * Only the first readSize bytes, starting at offset 0, are transformed, so cost stays constant
     * whatever the file size.
     */
    final int readSize = 32;
    final int offset = 0;

    /**
     * 重命名文件并且对数据进行加/解密
     *
     * @param oldName 旧文件路径
     * @param newName 新文件路径
     * @return true 成功 false 失败
     */
    public boolean processFile(String oldName, String newName) {
        // Renames first and then transforms the header. If the transform fails, the rename is
        // undone. Returns false when the source is missing, the target is null, the rename fails
        // or an exception occurs. File.renameTo can fail when the target is on another file
        // system.
        File filenamefrom = new File(oldName);
        if (!filenamefrom.exists() || newName == null) {
            return false;
        }
        try {
            File filepathto = new File(newName);
            if (!filenamefrom.renameTo(filepathto)) {
                return false;
            }
            if (encryptOrDecrypt(filepathto)) {
                return true;
            }
            // 加/解密失败，恢复原文件名
            filepathto.renameTo(filenamefrom);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 加密或解密（对文件开头的数据做异或）
     *
     * @param file
     * @return
     */
    private boolean encryptOrDecrypt(File file) {
        // Reads up to 32 bytes from the start, XORs byte i with key byte i % 3, and writes back
        // only the bytes read. XOR is its own inverse, so the same call both encrypts and
        // decrypts. An empty file reads -1, is left untouched, and still returns true.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] read = new byte[readSize];
            int pos = raf.read(read, offset, readSize);
            if (pos > 0) {
                for (int i = 0; i < pos; i++) {
                    read[i] = (byte) (read[i] ^ checksum[i % 3]);
                }
                raf.seek(0);
                raf.write(read, 0, pos);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将 视频列表转化为加密模式
     *
     * @param dataVideoList
     * @return
     */
    public ArrayList<DataEncrypt.EncryptFileBean> getEncryptDataList(ArrayList<DataVideo> dataVideoList, boolean isAppend) {
        // Builds beans from the videos without touching any file; videos without a "/" are
        // skipped. With isAppend, the existing records are placed first in their original order.
        // Example: existing [a, b] and new [x] give [a, b, x], because the backward loop inserts
        // each one at index 0.
        ArrayList<DataEncrypt.EncryptFileBean> encryptDataVideoList = new ArrayList<>();
        for (DataVideo dataVideo : dataVideoList) {
            DataEncrypt dataEncrypt = new DataEncrypt();
            DataEncrypt.EncryptFileBean temp = dataEncrypt.new EncryptFileBean();
            String encryptPath = encryptVideoName(dataVideo.filefullpath);
            if (encryptPath != null) {
                temp.encrypt_name = encryptPath.substring(encryptPath.lastIndexOf("/") + 1);
                temp.file_size = dataVideo.fileSize;
                temp.origin_name = dataVideo.filefullpath.substring(dataVideo.filefullpath.lastIndexOf("/") + 1);
                // Keeps the trailing "/" in path, which the path builders accept.
                temp.path = encryptPath.substring(0, encryptPath.lastIndexOf("/") + 1);
                temp.resolution = dataVideo.resolution;
                temp.video_full_time = dataVideo.videoFullTime;
                encryptDataVideoList.add(temp);
            }
        }
        if (isAppend && dataEncrypt != null && dataEncrypt.content != null) {
            for (int i = dataEncrypt.content.size() - 1; i >= 0; i--) {
                encryptDataVideoList.add(0, dataEncrypt.content.get(i));
            }
        }
        return encryptDataVideoList;
    }

    /**
     * @param dataVideoList
     * @return
     */
    public ArrayList<DataEncrypt.EncryptFileBean> getDecryptDataList(ArrayList<DataVideo> dataVideoList) {
        // Matches each video's fileName against encrypt_name. A bean is returned once for every
        // video that matches it.
        ArrayList<DataEncrypt.EncryptFileBean> decryptDataVideoList = new ArrayList<>();
        if (dataEncrypt != null && dataEncrypt.content != null) {
            for (DataVideo dataVideo : dataVideoList) {
                for (DataEncrypt.EncryptFileBean temp : dataEncrypt.content) {
                    if (dataVideo.fileName.equals(temp.encrypt_name)) {
                        decryptDataVideoList.add(temp);
                    }
                }
            }
        }
        return decryptDataVideoList;
    }

    /**
     * 检测目前文件路径是否解密类（是为true，否则为false）
     *
     * @param dataVideoPath
     * @return
     */
    public boolean hasTemporaryDecrypted(String dataVideoPath) {
        // The marker file exists only while the file's header is temporarily decrypted.
        String path = dataVideoPath + ".mboflag";
        return new File(path).exists();
    }

    /**
     * 检测目前文件路径是否加密类（是为true，否则为false）
     *
     * @param dataVideoPath
     * @return
     */
    public boolean hasTemporaryEncrypted(String dataVideoPath) {
        String path = dataVideoPath + ".mboflag";
        return !new File(path).exists();
    }

    /**
     * 对dataVideo临时解密
     *
     * @param dataVideoPath
     */
    public void decryptTemporary(String dataVideoPath) {
        // Creates the marker first and transforms the file only when the marker was newly created,
        // so repeated calls cannot toggle the header twice.
        String path = dataVideoPath + ".mboflag";
        File flagFile = new File(path);
        //判断文件是否存在
        if (!flagFile.exists()) {
            try {
                //创建文件
                if (flagFile.createNewFile()) {
                    encryptOrDecrypt(new File(dataVideoPath));
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * 对dataVideo临时加密
     */
    public void encryptTemporary(String dataVideoPath) {
        // Transforms the file only when the marker existed and was deleted, which keeps the header
        // state in step with the marker.
        String path = dataVideoPath + ".mboflag";
        File file = new File(path);
        //判断文件是否存在
        if (file.exists()) {
            //删除文件
            if (file.delete()) {
                encryptOrDecrypt(new File(dataVideoPath));
            }
        }
    }

    /*
    加密使用方法
     */
    public void setDataEncrypt(DataEncrypt dataEncrypt) {
        // Replaces the in-memory record only; saveDataEncrypt must be called to persist it.
        this.dataEncrypt = dataEncrypt;
        if (dataEncrypt != null) {
            dataEncrypt.show_original_file_name = true;
        }
    }

    public DataEncrypt getDataEncrypt() {
        return dataEncrypt;
    }

    /**
     * Rebuilds each bean's encrypted path with a single separator and compares it by exact string
     * equality.
     */
    public DataEncrypt.EncryptFileBean getEncryptOf(String filePath) {
        if (filePath != null && dataEncrypt != null && dataEncrypt.content != null) {
            for (DataEncrypt.EncryptFileBean dataEncryptBean : dataEncrypt.content) {
                String path = dataEncryptBean.path;
                if (!path.endsWith(File.separator)) {
                    path += File.separator;
                }
                String encryptPath = path + dataEncryptBean.encrypt_name;
                if (encryptPath.equals(filePath)) {
                    return dataEncryptBean;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first non-empty of the recorded original name, the video's name and its fileName,
     * otherwise "". Without the suffix, text from the last dot is cut only when the dot is not the
     * first character. Example: "clip.mp4" gives "clip", while ".hidden" stays as is.
     */
    public String getEncryptDisplayName(DataVideo dataVideo, boolean with_suffix) {
        if (dataVideo == null) {
            return "";
        }

        DataEncrypt.EncryptFileBean encryptDataBean = getEncryptOf(dataVideo.filefullpath);
        String name = null;
        if (encryptDataBean != null && encryptDataBean.origin_name != null && !encryptDataBean.origin_name.trim().isEmpty()) {
            name = encryptDataBean.origin_name;
        }
        if ((name == null || name.isEmpty()) && dataVideo.name != null && !dataVideo.name.isEmpty()) {
            name = dataVideo.name;
        }
        if ((name == null || name.isEmpty()) && dataVideo.fileName != null) {
            name = dataVideo.fileName;
        }
        if (name == null) {
            return "";
        }
        if (!with_suffix) {
            int dot = name.lastIndexOf(".");
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * Same lookup as getEncryptOf, but returns the path rebuilt with the original name.
     */
    public String getRealPathOfEncryptPath(String filePath) {
        if (filePath != null && dataEncrypt != null && dataEncrypt.content != null) {
            for (DataEncrypt.EncryptFileBean dataEncryptBean : dataEncrypt.content) {
                String path = dataEncryptBean.path;
                if (!path.endsWith(File.separator)) {
                    path += File.separator;
                }
                String encryptPath = path + dataEncryptBean.encrypt_name;
                if (encryptPath.equals(filePath)) {
                    return path + dataEncryptBean.origin_name;
                }
            }
        }
        return null;
    }

    public BottomMenuStatus getBottomMenuStatus() {
        return bottomMenuStatus;
    }

    public void setBottomMenuStatus(BottomMenuStatus bottomMenuStatus) {
        this.bottomMenuStatus = bottomMenuStatus;
    }

    public ArrayList<CommonMediaAppScanUtils.CacheData> getMediaAppCachedPathList() {
        return mediaAppCachedPathList;
    }

    public void setMediaAppCachedPathList(ArrayList<CommonMediaAppScanUtils.CacheData> mediaAppCachedPathList) {
        this.mediaAppCachedPathList = mediaAppCachedPathList;
    }

    /**
     * Matches with equals and returns that entry's isSelected; an unknown entry gives false.
     */
    public boolean getStatusOfAppCachedPath(CommonMediaAppScanUtils.CacheData cacheData) {
        if (mediaAppCachedPathList != null && mediaAppCachedPathList.size() > 0) {
            for (CommonMediaAppScanUtils.CacheData tempData : mediaAppCachedPathList) {
                if (tempData.equals(cacheData)) {
                    return tempData.isSelected;
                }
            }
        }
        return false;
    }

    /**
     * Matches the path itself and paths under path plus a separator, by plain string comparison
     * without canonicalising. Example: "/a" matches "/a" and "/a/b" but not "/ab".
     */
    public ArrayList<DataFolder> getAllChildrenFolder(String path) {
        ArrayList<DataFolder> tempChildrenDataFolderList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            if (dataFolder.getFolderPath().startsWith(path + File.separator) || dataFolder.getFolderPath().equals(path)) {
                tempChildrenDataFolderList.add(dataFolder);
            }
        }
        return tempChildrenDataFolderList;
    }

    public ArrayList<DataVideo> getAllChildrenDataVideo(String path) {
        ArrayList<DataVideo> tempChildrenDataFolderList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            if (dataFolder.getFolderPath().startsWith(path + File.separator) || dataFolder.getFolderPath().equals(path)) {
                tempChildrenDataFolderList.addAll(dataFolder.getVideoList());
            }
        }
        return tempChildrenDataFolderList;
    }

    public ArrayList<String> getAllChildrenDataVideoPath(String path) {
        ArrayList<String> pathList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            if (dataFolder.getFolderPath().startsWith(path + File.separator) || dataFolder.getFolderPath().equals(path)) {
                for (DataVideo dataVideo : dataFolder.getVideoList()) {
                    pathList.add(dataVideo.filefullpath);
                }
            }
        }
        return pathList;
    }

    /**
     * 刷新下root_folder_of_multilevel
     */
    public void initRootFolderPath(Context context) {
        // With several storages the loop keeps only the parent of the last path. Example:
        // ["/storage/emulated/0", "/storage/XXXX"] gives "/storage". With one storage the storage
        // path itself is used.
        existedStoragePath = StorageUtils.getPrimaryStoragePath(context);
        if (existedStoragePath != null) {
            if (existedStoragePath.length > 1) {
                for (String path : existedStoragePath) {
                    root_folder_of_multilevel = new File(path).getParent();
                }
            } else if (existedStoragePath.length == 1) {
                root_folder_of_multilevel = existedStoragePath[0];
            }
        }
    }

    /**
     * 初始化rootPath
     */
    public void changeRootPath() {
        // Only the two known display types change rootFolderPath; any other value leaves it as it
        // was.
        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
            rootFolderPath = root_folder_of_leveling;
        } else if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
            rootFolderPath = root_folder_of_multilevel;
        }
    }


    /*
    获取主目录 结构树（对话滑动列表）
     */
    public ArrayList<DataFileBrowser> getTopLevelDataFileBrowserList(Context context) {
        // Default display: one row per folder. Multi-directory: one row per storage when there are
        // several, or the children of the single storage. Rows with no videos, audio or subfolders
        // are dropped. Afterwards currentFolderPath is set to the root, or to "" when the root is
        // null.
        ArrayList<DataFileBrowser> dataFileBrowserList = new ArrayList<>();
        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
            rootFolderPath = root_folder_of_leveling;
            return getDataFileBrowserListOfFolderList(getFolderList());
        } else if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
            existedStoragePath = StorageUtils.getPrimaryStoragePath(context);
            if (existedStoragePath != null) {
                // A copy is passed because the counting helpers remove entries as they count them.
                // Sharing one copy across storages means a folder is counted under only one of
                // them.
                ArrayList<DataFolder> dataFolders = new ArrayList<DataFolder>(getFolderList());
                if (existedStoragePath.length > 1) {
                    for (String path : existedStoragePath) {
                        DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolderPath(path, dataFolders);
                        if (!checkIsHidden(path) || (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir && dataFileBrowser.folderNum > 0)) {
                            // 分层展示时，需要显示 folderNum > 0 的文件夹
                            rootFolderPath = dataFileBrowser.parentPath;
                            // 不显示空文件夹
                            if (dataFileBrowser.audioNum > 0 || dataFileBrowser.videoNum > 0 || dataFileBrowser.folderNum > 0) {
                                dataFileBrowserList.add(dataFileBrowser);
                            }
                        }
                    }
                } else if (existedStoragePath.length == 1) {
                    rootFolderPath = existedStoragePath[0];
                    dataFileBrowserList.addAll(getDataFileBrowserListOfPath(rootFolderPath, dataFolders));
                }
            }
        }
        currentFolderPath = rootFolderPath;
        if (currentFolderPath == null) {
            // 避免空指针问题
            currentFolderPath = "";
        }
        return dataFileBrowserList;
    }

    /**
     * 获取对应路径下的文件目录
     *
     * @param path
     * @return
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfPath(String path, ArrayList<DataFolder> dataFolders) {
        ArrayList<DataFileBrowser> dataFileBrowserList = new ArrayList<>();
        //放置所有视频文件夹
        ArrayList<DataFileBrowser> dataFileBrowserListOfVideo = new ArrayList<>();

        // The all-videos sentinel lists the cached folderAll's videos, or nothing when it has not
        // been built yet.
        if (path.equals(folder_of_all)) {
            {
                //添加所有节点
                if (folderAll != null) {
                    dataFileBrowserList.addAll(getDataFileBrowserListOfVideoList(folderAll.getVideoList()));
                }
            }
            return dataFileBrowserList;
        }

        // Records which child paths already have a row, so each appears once even when many
        // descendants collapse onto it.
        HashMap<String, Boolean> tempHashMap = new HashMap<>();
        for (DataFolder tempDataFolder : folderList) {
            // path 初始值为根目录， 随着用户的操作会不断变化
            if (tempDataFolder != null && tempDataFolder.getFolderPath() != null) {
                if (tempDataFolder.getFolderPath().equals(path)) {
                    if (tempDataFolder.isHiden()) {
                        continue;
                    }
                    //显示所有节点
                    dataFileBrowserListOfVideo.addAll(getDataFileBrowserListOfVideoList(tempDataFolder.getVideoList()));
                    // In the default display only the folder's own videos are listed, so the loop
                    // can stop at the first match.
                    if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
                        // 根目录文件夹不分层
                        break;
                    }
                } else if (tempDataFolder.getFolderPath().startsWith(path)) {
                    if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
                        String tempPath = tempDataFolder.getFolderPath();
                        if (!checkIsHidden(tempPath)) {
                            String parentFolderPath = null;
                            if (tempPath.endsWith(File.separator)) {
                                tempPath = tempPath.substring(0, tempPath.length() - 1);
                            }
                            // 父级目录
                            parentFolderPath = tempPath.substring(0, tempPath.lastIndexOf(File.separator));
                            if (parentFolderPath.equals(path)) {
                                //说明为子文件夹
                                if (!tempHashMap.containsKey(tempPath)) {
                                    tempHashMap.put(tempPath, true);
                                    DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolder(tempDataFolder, dataFolders);
                                    if (!dataFileBrowser.isHiden || (dataFileBrowser.folderNum > 0 && dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir)) {
                                        // 分层展示时，需要显示 folderNum > 0 的文件夹
                                        dataFileBrowserList.add(dataFileBrowser);
                                    }
                                }
                            } else {
                                // 二级目录之后的层级为 folderNum 显示， 或者叫做伪造的文件夹
                                String cutPath = parentFolderPath.replace(path, "");
                                if (cutPath.startsWith(File.separator)) {
                                    cutPath = cutPath.substring(1);
                                }
                                if (cutPath.contains(File.separator)) {
                                    cutPath = cutPath.substring(0, cutPath.indexOf(File.separator));
                                }
                                String reAssemblyPath = path + File.separator + cutPath;
                                // 避免重复添加
                                if (!tempHashMap.containsKey(reAssemblyPath)) {
                                    tempHashMap.put(reAssemblyPath, true);
                                    DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolderPath(reAssemblyPath, dataFolders);
                                    if (!checkIsHidden(reAssemblyPath) || (dataFileBrowser.folderNum > 0 && dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir)) {
                                        // 分层展示时，需要显示 folderNum > 0 的文件夹
                                        dataFileBrowserList.add(dataFileBrowser);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 文件夹排列顺序，约定为名称正序
        DataFileBrowserSort dataFileBrowserSort = new DataFileBrowserSort();
        // Folder rows are sorted by name and the video rows are appended after them, so videos
        // always follow folders.
        dataFileBrowserSort.sortByName(dataFileBrowserList);

        dataFileBrowserList.addAll(dataFileBrowserListOfVideo);
        return dataFileBrowserList;
    }

    /**
     * 按层级显示时，dataFileBrowser显示了folderNum数据，videoNum 和 audioNum 数据
     *
     * @param dataFileBrowser
     * @param dataFolders
     */
    public void setChildrenCountOfDataFolderAndVideo(DataFileBrowser dataFileBrowser, ArrayList<DataFolder> dataFolders) {
        // Resets the counts, then fills them. The sentinel folders use the cached folders, where
        // video count means total minus audio. Other rows scan dataFolders backwards and remove
        // each entry they count, so removals do not shift unvisited indices. Direct children count
        // once each, and deeper ones collapse to their first-level directory. Example: row "/s"
        // with folders "/s/a" and "/s/b/c" gives folderNum 2.
        dataFileBrowser.folderNum = 0;
        dataFileBrowser.videoNum = 0;
        dataFileBrowser.audioNum = 0;

        if (dataFileBrowser.isAllFolder) {
            if (folderAll != null) {
                dataFileBrowser.videoNum = folderAll.getVideoNum() - folderAll.getAudioNum();
                dataFileBrowser.audioNum = folderAll.getAudioNum();
            }
            return;
        } else if (dataFileBrowser.isEncryptFolder) {
            if (encryptFolder != null) {
                dataFileBrowser.videoNum = encryptFolder.getVideoNum() - encryptFolder.getAudioNum();
                dataFileBrowser.audioNum = encryptFolder.getAudioNum();
            }
            return;
        } else {
            HashMap<String, Boolean> tempFolderMap = new HashMap<>();
            for (int i = dataFolders.size() - 1; i >= 0; i--) {
                DataFolder dataFolder = dataFolders.get(i);
                if (dataFolder == null || dataFolder.getFolderPath() == null) {
                    continue;
                }
                if (dataFolder.isHiden()) {
                    continue;
                }
                if (dataFolder.getFolderPath().equals(dataFileBrowser.path)
                        || dataFolder.getFolderPath().startsWith(dataFileBrowser.path + File.separator)) {
                    if (dataFolder.getFolderPath().equals(dataFileBrowser.path)) {
                        dataFileBrowser.videoNum = dataFolder.getVideoNum() - dataFolder.getAudioNum();
                        dataFileBrowser.audioNum = dataFolder.getAudioNum();
                        dataFolders.remove(dataFolder);
                        // 不分层时到此结束
                        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
                            return;
                        }
                    } else {
                        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
                            String tempPath = dataFolder.getFolderPath();
                            String parentFolderPath = null;
                            if (tempPath.endsWith(File.separator)) {
                                tempPath = tempPath.substring(0, tempPath.length());
                            }
                            // 父级目录
                            parentFolderPath = tempPath.substring(0, tempPath.lastIndexOf(File.separator));
                            if (parentFolderPath.equals(dataFileBrowser.path)) {
                                //说明为子文件夹
                                if (!tempFolderMap.containsKey(dataFolder.getFolderPath())) {
                                    dataFileBrowser.folderNum += 1;
                                    tempFolderMap.put(dataFolder.getFolderPath(), true);
                                    // 防止重复添加
                                    dataFolders.remove(dataFolder);
                                }
                            } else {
                                // 二级目录之后的层级为 folderNum 显示， 或者叫做伪造的文件夹
                                String cutPath = parentFolderPath.replace(dataFileBrowser.path + File.separator, "");
                                if (cutPath.startsWith(File.separator)) {
                                    cutPath = cutPath.substring(1);
                                }
                                if (cutPath.contains(File.separator)) {
                                    cutPath = cutPath.substring(0, cutPath.indexOf(File.separator));
                                }
                                String reAssemblyPath = dataFileBrowser.path + File.separator + cutPath;
                                // 避免重复添加
                                if (!tempFolderMap.containsKey(reAssemblyPath)) {
                                    dataFileBrowser.folderNum += 1;
                                    tempFolderMap.put(reAssemblyPath, true);
                                    // 防止重复添加
                                    dataFolders.remove(dataFolder);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将folderList转为DataFileBrowserList
     *
     * @param folderList
     * @return
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfFolderList(CopyOnWriteArrayList<DataFolder> folderList) {
        // The shared copy comes from getFolderList(), not the parameter, and is reused for every
        // row, so entries removed while counting one row are not counted again.
        ArrayList<DataFileBrowser> dataFileBrowserList = new ArrayList<>();
        ArrayList<DataFolder> tempFolderList = new ArrayList<>();
        tempFolderList.addAll(getFolderList());
        for (DataFolder dataFolder : folderList) {
            DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolder(dataFolder, tempFolderList);
            if (!dataFolder.isHiden() || (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir && dataFileBrowser.folderNum > 0)) {
                // 分层展示时，需要显示 folderNum > 0 的文件夹
                dataFileBrowserList.add(dataFileBrowser);
            }
        }
        return dataFileBrowserList;
    }


    /**
     * 将videoList 转为 dataFileBrowserList
     *
     * @param videoList
     * @return
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfVideoList(ArrayList<DataVideo> videoList) {
        ArrayList<DataFileBrowser> dataFileBrowserList = new ArrayList<>();
        //防止concurrentModificationException 一次性加载
        ArrayList<DataVideo> tempVideoList = null;
        try {
            // Copies in one step so the loop below does not iterate the live list.
            tempVideoList = new ArrayList<>(videoList);
        } catch (Exception e) {
            return dataFileBrowserList;
        }
        for (DataVideo dataVideo : tempVideoList) {
            dataFileBrowserList.add(getDataFileBrowserOfVideo(dataVideo));
        }
        return dataFileBrowserList;
    }

    /**
     * 将playerlist转为dataFileBrowserList
     *
     * @param playlists
     * @return
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfPlayList(ArrayList<DataPlaylist> playlists) {
        ArrayList<DataFileBrowser> dataFileBrowserList = new ArrayList<>();
        for (int i = 0; i < playlists.size(); i++) {
            DataPlaylist dataPlaylist = playlists.get(i);
            // Ad entries become placeholder rows carrying only the ad flag and type.
            if (dataPlaylist.isAd) {
                DataFileBrowser dataFileBrowser = new DataFileBrowser();
                dataFileBrowser.isAd = true;
                dataFileBrowser.adType = dataPlaylist.adType;
                dataFileBrowserList.add(dataFileBrowser);
            } else {
                dataFileBrowserList.add(getDataFileBrowserOfPlayList(dataPlaylist));
            }
        }
        return dataFileBrowserList;
    }

    public DataFileBrowser getDataFileBrowserOfPlayList(DataPlaylist dataPlaylist) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = dataPlaylist.path;
        // Cuts text from the last dot. Example: "list.m3u" gives "list"; nameWithSuffix receives
        // the same cut name.
        if (dataPlaylist.name.contains(".")) {
            dataFileBrowser.name = dataPlaylist.name.substring(0, dataPlaylist.name.lastIndexOf("."));
        } else {
            dataFileBrowser.name = dataPlaylist.name;
        }
        dataFileBrowser.nameWithSuffix = dataFileBrowser.name;
        dataFileBrowser.isSelect = false;
        dataFileBrowser.isFolder = true;
        dataFileBrowser.isPlayList = true;
        dataFileBrowser.couldBeChecked = dataPlaylist.couldBeChecked;
        dataFileBrowser.playListInfo = dataPlaylist.info;
        dataFileBrowser.dataPlaylist = dataPlaylist;
        return dataFileBrowser;
    }

    /**
     * 将根据文件路径获取对于dataFileBrowser
     *
     * @param path
     * @param dataFolders
     * @return
     */
    public DataFileBrowser getDataFileBrowserOfFolderPath(String path, ArrayList<DataFolder> dataFolders) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = path;
        File tempFile = new File(path);
        // Name and parentPath are set only when the path exists on disk, and the counts are always
        // filled.
        if (tempFile.exists()) {
            //说明文件依旧存在
            dataFileBrowser.parentPath = tempFile.getParent();
            dataFileBrowser.name = tempFile.getName();
            dataFileBrowser.nameWithSuffix = tempFile.getName();
        }
        dataFileBrowser.isSelect = false;
        dataFileBrowser.isFolder = true;
        setChildrenCountOfDataFolderAndVideo(dataFileBrowser, dataFolders);
        return dataFileBrowser;
    }

    public DataFileBrowser getDataFileBrowserOfFolder(DataFolder dataFolder, ArrayList<DataFolder> folderList) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        // childrenNum is the total count as a string, so audio is included.
        dataFileBrowser.childrenNum = dataFolder.getVideoNum() + "";
        dataFileBrowser.videoNum = dataFolder.getVideoNum();
        dataFileBrowser.audioNum = dataFolder.getAudioNum();
        dataFileBrowser.isFolder = true;
        dataFileBrowser.isHiden = dataFolder.isHiden();
        dataFileBrowser.isSelect = false;
        dataFileBrowser.name = dataFolder.getFolderName();
        dataFileBrowser.nameWithSuffix = dataFolder.getFolderName();
        // The sentinel folders have no real parent, so their own path is used as parentPath.
        if (dataFolder.isEncryptFolder()) {
            dataFileBrowser.parentPath = dataFolder.getFolderPath();
            dataFileBrowser.isEncryptFolder = true;
        } else if (dataFolder.isAllFolder()) {
            dataFileBrowser.isAllFolder = true;
            dataFileBrowser.parentPath = dataFolder.getFolderPath();
        } else {
            File tempFile = new File(dataFolder.getFolderPath());
            if (tempFile.exists()) {
                //说明文件依旧存在
                dataFileBrowser.parentPath = tempFile.getParent();
            }
        }
        dataFileBrowser.path = dataFolder.getFolderPath();
        dataFileBrowser.dataFolder = dataFolder;
        setChildrenCountOfDataFolderAndVideo(dataFileBrowser, folderList);
        return dataFileBrowser;
    }

    public DataFileBrowser getDataFileBrowserOfVideo(DataVideo dataVideo) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = dataVideo.filefullpath;
        File tempFile = new File(dataVideo.filefullpath);
        if (tempFile.exists()) {
            //说明文件依旧存在
            dataFileBrowser.parentPath = tempFile.getParent();
        }
        dataFileBrowser.isSelect = false;
        dataFileBrowser.isFolder = false;
        // Encrypted files show the recorded original name instead of the hashed file name.
        if (LocalDecodeModelLib.getInstance(mContext).isEncryptType(dataVideo.filefullpath)) {
            dataFileBrowser.name = getEncryptDisplayName(dataVideo, false);
            dataFileBrowser.nameWithSuffix = getEncryptDisplayName(dataVideo, true);
        } else {
            dataFileBrowser.name = dataVideo.fileName;
            dataFileBrowser.nameWithSuffix = dataVideo.name;
        }
        dataFileBrowser.resolution = dataVideo.resolution;
        dataFileBrowser.size = dataVideo.fileSize;
        dataFileBrowser.videoFullTime = dataVideo.videoFullTime;
        dataFileBrowser.lastEndTime = dataVideo.getLastEndTime();
        dataFileBrowser.dataVideo = dataVideo;
        return dataFileBrowser;
    }

    /**
     * 获取当前文件夹路径
     *
     * @return
     */
    public String getCurrentFolderPath() {
        return currentFolderPath;
    }

    public String getCurrentFolderName() {
        // 截取当前文件夹目录名称
        if (currentFolderPath.endsWith(File.separator)) {
            String tempPath = currentFolderPath;
            tempPath = tempPath.substring(0, tempPath.length());
        }
        // Returns the text after the last separator. Example: "/s/Movies" gives "Movies".
        return currentFolderPath.substring(currentFolderPath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 对当前文件夹进行初始化
     *
     * @param folderPath
     */
    public void setCurrentFolderPath(String folderPath) {
        // Null returns to the current root instead of clearing the position.
        if (folderPath == null) {
            currentFolderPath = rootFolderPath;
            return;
        }
        this.currentFolderPath = folderPath;
    }

    /**
     * From the all-videos folder or a storage root it goes back to rootFolderPath; otherwise it
     * cuts at the last separator. Example: "/storage/emulated/0/Movies" gives
     * "/storage/emulated/0".
     */
    public String getParentPathOfCurrentFolder() {
        if (currentFolderPath.equals(folder_of_all)) {
            return rootFolderPath;
        }
        if (currentFolderPath.endsWith(File.separator)) {
            String tempPath = currentFolderPath;
            tempPath = tempPath.substring(0, tempPath.length());
        }
        // 父级目录
        if (isStorageCardPath(currentFolderPath)) {
            return rootFolderPath;
        } else {
            return currentFolderPath.substring(0, currentFolderPath.lastIndexOf(File.separator));
        }
    }

    /**
     * Exact string match against the known storage roots; false when none are known.
     */
    public boolean isStorageCardPath(String path) {
        if (existedStoragePath != null && existedStoragePath.length > 0) {
            for (String tempPath : existedStoragePath) {
                if (tempPath.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getRootPath() {
        return rootFolderPath;
    }

    /**
     * Returns the first storage root that currentFolderPath starts with, otherwise rootFolderPath.
     */
    public String getCurrentStorageRootPath() {
        for (String storagePath : existedStoragePath) {
            if (storagePath != null && currentFolderPath.startsWith(storagePath)) {
                //说明存在
                return storagePath;
            }
        }
        return rootFolderPath;
    }

    public boolean isRootFolder() {
        // rootFolderPath 可能为空值
        return currentFolderPath != null && currentFolderPath.equals(rootFolderPath);
    }

    /**
     * Default display: true only at the virtual leveling root. Multi-directory: true when the
     * current path equals one of the storage roots.
     */
    public boolean isCurrentStorageRootPath() {
        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
            return currentFolderPath.equals(root_folder_of_leveling);
        } else if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
            if (existedStoragePath != null) {
                if (existedStoragePath.length == 1) {
                    return (existedStoragePath[0].equals(currentFolderPath));
                } else {
                    boolean flag = false;
                    for (String tempPath : existedStoragePath) {
                        if (tempPath != null) {
                            if (currentFolderPath.equals(tempPath)) {
                                flag = true;
                            }
                        }
                    }
                    return flag;
                }
            }
        }
        return false;
    }

    public boolean isAllFolder() {
        return currentFolderPath.equals(folder_of_all);
    }

    /*
    是否上次被选择
     */
    public boolean isLastClicked(DataFileBrowser dataFileBrowser) {
        // Playlist rows compare against the playlist paths. In the default display, a folder is
        // highlighted when it is the direct parent of the last clicked file. In the
        // multi-directory display, any folder that is a prefix of that path is highlighted.
        // Example: with last "/s/a/v.mp4", the default display marks only "/s/a", and the
        // multi-directory display marks both "/s" and "/s/a".
        if (dataFileBrowser.path == null) {
            return false;
        }
        if (dataFileBrowser.isAd) {
            return false;
        }
        if (dataFileBrowser.isPlayList) {
            if (dataFileBrowser.isFolder) {
                return lastClickedPlayListPath != null && lastClickedPlayListPath.equals(dataFileBrowser.path);
            }
            return lastClickedPlayListVideoPath != null && lastClickedPlayListVideoPath.equals(dataFileBrowser.path);
        }
        if (lastClickedPath == null || !lastClickedPath.contains(File.separator)) {
            return false;
        }
        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
            if (dataFileBrowser.isFolder) {
                return lastClickedPath.substring(0, lastClickedPath.lastIndexOf(File.separator)).equals(dataFileBrowser.path);
            } else {
                return dataFileBrowser.path.equals(lastClickedPath);
            }
        } else if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
            //路径可能不相等
            if (dataFileBrowser.isFolder) {
                return lastClickedPath.startsWith(dataFileBrowser.path);
            } else {
                return dataFileBrowser.path.equals(lastClickedPath);
            }
        }
        return false;
    }

    /**
     * Each setter also writes into dataGlobalSetting, so the value persists on the next
     * saveSetting.
     */
    public void setLastClickedPath(String lastClickedPath) {
        this.lastClickedPath = lastClickedPath;
        dataGlobalSetting.setLastClickedPath(lastClickedPath);
    }

    public void setLastClickedPlayListPath(String lastClickedPlayListPath) {
        this.lastClickedPlayListPath = lastClickedPlayListPath;
        dataGlobalSetting.setLastClickedPlayListPath(lastClickedPlayListPath);
    }

    public void setLastClickedPlayListVideoPath(String lastClickedPlayListVideoPath) {
        this.lastClickedPlayListVideoPath = lastClickedPlayListVideoPath;
        dataGlobalSetting.setLastClickedPlayListVideoPath(lastClickedPlayListVideoPath);
    }
}
