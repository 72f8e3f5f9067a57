package com.talrolio.android.nil.library;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.talrolio.android.nil.Global;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaLibrary {
    private static Context mContext;

    /**
     * These four start null, unlike the maps around them, so readers must handle null.
     */
    public static HashMap<String, MediaItem> mediaHashMap = null;
    public static HashMap<String, TimeItem> mediaPlayTimeMap = null;
    public static HashMap<String, String> excludedMap = new HashMap<String, String>();
    public static HashMap<String, MediaItem> newMediaHashMap = new HashMap<String, MediaItem>();

    public static HashMap<String, Boolean> mediaPath = new HashMap<String, Boolean>();
    public static HashMap<String, String> encryptMap = new HashMap<String, String>();

    public static HashMap<String, String> existedFileMap = null;
    public static HashMap<String, Integer> decodeTypeMap = null;

    public static HashMap<String, Boolean> formatMap = new HashMap<String, Boolean>();
    public static HashMap<String, Boolean> audioFormatMap = new HashMap<String, Boolean>();

    private static String[] extAudioFormat = null;

    /**
     * 1 * 1024 * 1024 = 1,048,576 bytes. Under Global.scanFilter, smaller files are skipped by
     * getItem.
     */
    public static long limit = 1 * 1024 * 1024;
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String Video_Thumb_Suffixes = ".ppng";

    public static String thumb_path = null;

    public MediaLibrary() {

    }

    /**
     * Only initAudioFormatMap reads this context.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Builds <external storage>/.mobo/thumbs once, parent first, because mkdir creates a single
     * level. The file is videoPath.hashCode() plus the suffix, e.g. "-1234567.ppng". Paths with
     * equal hash codes share one file.
     */
    public static String getThumbPath(String videoPath) {
        // After the first call, the directories are not checked again.
        if (thumb_path == null) {
            thumb_path = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + ".mobo";
            File file = new File(thumb_path);
            if (!file.exists()) {
                file.mkdir();
            }
            thumb_path = thumb_path + File.separator + "thumbs";
            file = new File(thumb_path);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return thumb_path + File.separator + videoPath.hashCode()
                + Video_Thumb_Suffixes;
    }

    /**
     * Returns null for a null path, a missing file, a file under limit while Global.scanFilter is
     * on, or no base name between the last '/' and the last '.'. "/sdcard/a/movie.mkv" gives name
     * "movie.mkv" and fileName "movie".
     */
    public static MediaItem getItem(String currentPath) {
        if (currentPath == null) {
            return null;
        }
        File file = new File(currentPath);
        if (!file.exists()) {
            return null;
        }
        MediaItem item = new MediaItem();
        item.filefullpath = currentPath;
        item.fileSize = file.length();
        if (Global.scanFilter) {
            if (item.fileSize < limit) {
                return null;
            }
        }
        item.lastModifyTime = file.lastModified();
        System.out.println("currentPath=" + currentPath);
        int pathInfoBegin = currentPath.lastIndexOf("/");
        pathInfoBegin = pathInfoBegin + 1;
        int pathInfoEnd = currentPath.lastIndexOf(".");
        if (pathInfoBegin < 0) {
            pathInfoBegin = 0;
        }
        if (pathInfoEnd < 0) {
            pathInfoEnd = currentPath.length();
        }
        // Rejects names with an empty base, e.g. "/sdcard/.mkv": begin 8 equals end 8.
        if (pathInfoBegin >= pathInfoEnd) {
            return null;
        }
        item.name = file.getName();
        try {
            item.fileName = currentPath.substring(pathInfoBegin, pathInfoEnd);
        } catch (Exception e1) {
            item.fileName = "";
        }
        return item;
    }

    /**
     * getItem plus what the file itself tells: duration, resolution, format. Null where getItem
     * gives null.
     */
    public static MediaItem getAllInfoToItem(String currentPath) {
        MediaItem item = getItem(currentPath);
        if (item == null) {
            return null;
        }
        int dot = currentPath.lastIndexOf('.');
        item.fileFormat = dot >= 0 ? currentPath.substring(dot + 1).toLowerCase() : "";
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(currentPath);
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                item.videoFullTime = Long.parseLong(duration);
            }
            String w = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                item.resolution = w + "x" + h;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return item;
    }

    /**
     * Field 0 is skipped. Then 1 codec, 2 name, 3 language. Any non-empty line appends exactly one
     * subtitle, keeping defaults for fields that are absent. It is always marked inner.
     */
    private static void readInnerSubtitle(String currentLine, MediaItem item) {
        if (currentLine == null || "".equals(currentLine)) {
            return;
        }
        MediaItem.Subtitle sub = new MediaItem.Subtitle();
        sub.isInnerSubtitle = true;
        String array[] = currentLine.split(";");
        if (array != null && array.length >= 2) {
            for (int i = 1; i < array.length; ++i) {
                if (i == 1 && array[1] != null) {
                    sub.sCodec = "" + array[1];
                }
                if (i == 2 && array[2] != null) {
                    sub.name = "" + array[2];
                }
                if (i == 3 && array[3] != null) {
                    sub.lanuage = "" + array[3];
                }
            }
        }
        item.subtitleList.add(sub);
    }

    /**
     * Fields 1 to 6: sample rate, track, bitrate, codec, title, language. Any non-null line
     * appends one AudioInfo, even an empty one.
     */
    private static void readAinfo(String currentLine, MediaItem item) {
        if (currentLine == null) {
            return;
        }
        MediaItem.AudioInfo audioInfo = new MediaItem.AudioInfo();
        String array[] = currentLine.split(";");
        if (array != null && array.length >= 2) {
            for (int i = 1; i < array.length; ++i) {
                if (i == 1 && array[1] != null) {
                    audioInfo.sampleRate = "" + array[1];
                }
                if (i == 2 && array[2] != null) {
                    audioInfo.soundTrack = "" + array[2];
                }
                if (i == 3 && array[3] != null) {
                    audioInfo.bitRate = "" + array[3];
                }
                if (i == 4 && array[4] != null) {
                    audioInfo.aCodec = "" + array[4];
                }
                if (i == 5 && array[5] != null) {
                    audioInfo.title = "" + array[5];
                }
                if (i == 6 && array[6] != null) {
                    audioInfo.lanuage = "" + array[6];
                }
            }
        }
        item.audioInfoList.add(audioInfo);
    }

    /**
     * Field 1 is the format and field 3 the duration. Field 2 is read by nothing here.
     */
    private static void readLinfo(String currentLine, MediaItem item) {
        if (currentLine == null) {
            return;
        }
        String array[] = currentLine.split(";");
        if (array != null && array.length >= 2) {
            for (int i = 1; i < array.length; ++i) {
                if (i == 1 && array[1] != null) {
                    item.fileFormat = "" + array[1];
                }
                if (i == 3) {
                    if (array[3] != null && !array[3].equals("")) {
                        item.videoFullTime = Global.parseLong(array[3]);
                    }
                }
            }
        }
    }

    /**
     * Fields after index 0 are: 1 codec, 2 width, 3 height, 4 max bitrate, 5 profile.
     * "x;h264;1280;720" gives resolution "1280x720" and isHD true. isHD is true when height is at
     * least 720 or taller than Global.screenHeight.
     */
    private static void readVinfo(String currentLine, MediaItem item) {
        if (currentLine == null) {
            return;
        }
        String array[] = currentLine.split(";");
        if (array != null && array.length >= 2) {
            for (int i = 1; i < array.length; ++i) {
                if (i == 1 && array[1] != null) {
                    item.videoCodec = "" + array[1];
                }
                if (i == 2 && array[2] != null && array[3] != null) {
                    item.resolution = array[2] + "x" + array[3];
                    if (array[3] != null && !array[3].equals("")
                            && (Global.parseInt(array[3]) >= 720
                            || Global.parseInt(array[3]) > Global.screenHeight)) {
                        item.isHD = true;
                    } else {
                        item.isHD = false;
                    }
                }
                if (i == 4 && array[4] != null) {
                    item.maxBitrate = "" + array[4];
                }
                if (i == 5) {
                    if (array[5] != null && !array[5].equals("")) {
                        item.videoProfile = Global.parseInt(array[5]);
                    }
                }
            }
        }
    }

    /**
     * The message is dropped when createThumbHandler is null.
     */
    private static void sendMsg(int what, Object object, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = object;
        if (createThumbHandler != null) {
            createThumbHandler.sendMessage(msg);
        }
    }

    /**
     * Needs init(context) first. Without a context the map stays empty, every check retries the
     * fill and returns false. Once filled, later calls do nothing.
     */
    public static void initAudioFormatMap() {
        if (extAudioFormat == null) {
            if (mContext != null) {
                extAudioFormat = mContext.getResources().getStringArray(
                        R.array.ext_audio_format);
            }
        }

        if (audioFormatMap == null || audioFormatMap.size() == 0) {
            if (extAudioFormat != null) {
                for (int i = 0; i < extAudioFormat.length; i++) {
                    audioFormatMap.put(extAudioFormat[i], true);
                }
            }
        }
    }

    /**
     * Keys are lowercased so entries like "WAV" match lowercased lookups. When Global.typeList is
     * set it replaces fileEndings, and types for which MediaChecker.getMediaProcess returns 1 are
     * left out.
     */
    public static void initFormatMap() {
        if (formatMap == null || formatMap.size() == 0) {
            if (Global.typeList == null) {

                for (int i = 0; i < fileEndings.length; ++i) {
                    formatMap.put(fileEndings[i].toLowerCase() + "", true);
                }
            } else {
                for (int i = 0; i < Global.typeList.length; ++i) {
                    if (MediaChecker.getMediaProcess(Global.typeList[i]) != 1) {
                        formatMap.put(Global.typeList[i].toLowerCase() + "",
                                true);
                    }
                }
            }
        }
    }

    /**
     * The extension is the text after the last '.', lowercased. "Movie.MKV" gives "mkv". With no
     * dot, lastIndexOf gives -1 and +1 gives 0, so the whole name is compared. Any exception
     * yields false.
     */
    public static boolean checkIsMedia(File file) {
        if (file == null) {
            return false;
        }
        String format = null;
        try {
            format = file.getName();
            int indexOf = format.lastIndexOf(".") + 1;
            if (indexOf < 0) {
                indexOf = format.length() - 1;
            }
            format = format.substring(indexOf);
            if (formatMap == null || formatMap.size() == 0) {
                initFormatMap();
            }

            if (formatMap.containsKey(format.toLowerCase())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same rule on a path string. "/sdcard/clip.mp4" gives "mp4". With no dot, the whole path is
     * compared.
     */
    public static boolean checkIsMedia(String file) {
        if (file == null || "".equals(file)) {
            return false;
        }
        String format = null;
        try {
            format = file;
            int indexOf = format.lastIndexOf(".") + 1;
            if (indexOf < 0) {
                indexOf = format.length() - 1;
            }
            format = format.substring(indexOf);
            if (formatMap == null || formatMap.size() == 0) {
                initFormatMap();
            }

            if (formatMap.containsKey(format.toLowerCase())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks the extension up in audioFormatMap, which is filled from R.array.ext_audio_format, not
     * from fileEndings.
     */
    public static boolean checkIsMusic(String file) {
        if (file == null || "".equals(file)) {
            return false;
        }
        String format = null;
        try {
            format = file;
            int indexOf = format.lastIndexOf(".") + 1;
            if (indexOf < 0) {
                indexOf = format.length() - 1;
            }
            format = format.substring(indexOf);
            if (audioFormatMap == null || audioFormatMap.size() == 0) {
                initAudioFormatMap();
            }

            if (audioFormatMap.containsKey(format.toLowerCase())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects a bare extension without the dot, e.g. "mp3". Matching is case-insensitive only if
     * the resource entries are lowercase.
     */
    public static boolean checkIsMusicByFormat(String format) {
        if (format == null || "".equals(format)) {
            return false;
        }
        if (audioFormatMap == null || audioFormatMap.size() == 0) {
            initAudioFormatMap();
        }
        if (audioFormatMap.containsKey(format.toLowerCase())) {
            return true;
        }
        return false;
    }

    public static String getPathByUri(String path, Context context) {
        String str = null;
        if (path != null && path.startsWith("content://")) {

            String videoId = path.substring(path.lastIndexOf("/") + 1);
            if (videoId != null) {
                long videoIdLong = 0;
                try {
                    videoIdLong = Global.parseLong(videoId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoIdLong > 0) {
                    ContentResolver videoResolver = context
                            .getContentResolver();

                    // Closed in finally, so the cursor is released on every path, including
                    // exceptions.
                    Cursor cursor = null;
                    try {
                        cursor = videoResolver.query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[] { "_data" }, "_id=?",
                                new String[] { videoId }, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            str = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Video.Media.DATA));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }

            }
        }
        return str;
    }

    private static boolean isCancelled = false;

    /**
     * Passing false is the only way to let scanAll run again after a cancel.
     */
    public static void cancelScanAll(boolean cancelled) {
        MediaLibrary.isCancelled = cancelled;
    }

    public static boolean isScanAllCancelled() {
        return isCancelled;
    }

    /**
     * Depth-first walk. Each directory that directly holds a media file is recorded once in
     * mediaPath, unless compareDirectory sees it as a known directory or its path contains an
     * encryptMap key. Subdirectories are always descended, whether or not the parent was recorded.
     */
    public static void scanAll(File file) {
        // The flag is sticky. Once set, every pending recursive call returns at once until
        // cancelScanAll(false) is called.
        if (isCancelled) {
            return;
        }
        if (file != null && file.exists() && file.isDirectory()) {
            String path = file.getPath();
            if (MediaLibrary.containsVideoFile(path)) {
                // The cheap key lookup runs first. compareDirectory walks every recorded entry.
                if (!mediaPath.containsKey(path) && !compareDirectory(file)
                        && !hasBeenEncypted(path)) {
                    mediaPath.put(path, true);
                }
            }
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    scanAll(files[i]);
                }
            }
        }
    }

    /**
     * Checks only direct children, not subdirectories.
     */
    public static boolean containsVideoFile(String path) {
        if (path == null || "".equals(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] lists = file.listFiles();
        if (lists != null) {
            for (int i = 0; i < lists.length; ++i) {
                if (lists[i] != null && lists[i].isFile()
                        && MediaLibrary.checkIsMedia(lists[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Treats the directory as one already recorded when modification time, total space and usable
     * space all match but the parent paths differ. Stored keys are opened as files as they were
     * recorded, so the stat calls run on the recorded path.
     */
    public static boolean compareDirectory(File directory) {
        if (mediaPath == null || mediaPath.size() == 0) {
            return false;
        }
        if (directory == null || !directory.exists()) {
            return false;
        }
        Map.Entry<String, Boolean> item;
        File recordedFile;
        String path = directory.getPath().toLowerCase();
        for (Iterator<Map.Entry<String, Boolean>> iterator = mediaPath
                .entrySet().iterator(); iterator.hasNext();) {
            item = iterator.next();
            String recordedPath;
            recordedPath = item.getKey();

            recordedFile = new File(recordedPath);
            if (recordedFile.lastModified() == directory.lastModified()
                    && getTotalSpace(recordedFile) == getTotalSpace(directory)
                    && getUsableSpace(recordedFile) == getUsableSpace(directory)
                    && !directory.getParent().equals(recordedFile.getParent())) {
                return true;
            }
        }

        return false;
    }

    /**
     * -1 for null. For a path that names no partition, File.getTotalSpace returns 0.
     */
    public static long getTotalSpace(File directory) {
        if (directory == null) {
            return -1;
        }
        long size = -1;

        size = directory.getTotalSpace();

        return size;
    }

    /**
     * -1 for null. For a path that names no partition, File.getUsableSpace returns 0.
     */
    public static long getUsableSpace(File directory) {
        if (directory == null) {
            return -1;
        }
        long size = -1;

        size = directory.getUsableSpace();

        return size;
    }

    /**
     * Matches by substring, not by prefix. A key "/sdcard/a" also matches "/sdcard/ab/c".
     */
    public static boolean hasBeenEncypted(String path) {
        for (String name : encryptMap.keySet()) {
            if (path.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one mediaPath entry and returns right after. An entry matches when either
     * path string contains the other, or when compareDirectory holds and length and mtime also
     * match. Matching is by substring, so deleting "/sdcard/a" also matches a stored "/sdcard/ab".
     * With several matches, HashMap order decides which one goes.
     */
    public static void delete(File directory) {

        if (mediaPath == null || mediaPath.size() == 0) {
            return;
        }
        if (directory == null || !directory.exists()) {
            return;
        }
        if (directory == null || !directory.exists()) {
            return;
        }
        Iterator<Map.Entry<String, Boolean>> iterator = mediaPath.entrySet()
                .iterator();
        Map.Entry<String, Boolean> entry;
        String previousDirectory;
        File file = null;
        String currentDirectory;
        while (iterator.hasNext()) {
            entry = iterator.next();
            previousDirectory = entry.getKey();
            currentDirectory = directory.getPath();
            file = new File(previousDirectory);
            // compareDirectory only reads mediaPath, so this outer iterator stays usable for
            // iterator.remove().
            if ((currentDirectory.contains(previousDirectory)
                    || previousDirectory.contains(currentDirectory) || (compareDirectory(directory)
                        && file.length() == directory.length() && file
                            .lastModified() == directory.lastModified()))) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Looks up the MediaStore id for a video by its data path and stores the MICRO_KIND thumbnail
     * in thumbnailMap under that path. mContentResolver must be set before start().
     */
    static class LocalImageThread extends Thread {
        String path;

        public LocalImageThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            ContentResolver cr = mContentResolver;
            Cursor cursor = null;
            try {
                cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[] { "_id" }, MediaStore.Video.Media.DATA + "=?",
                        new String[] { path }, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long id = Global.parseLong(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media._ID)));
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            cr, id, MediaStore.Video.Thumbnails.MICRO_KIND,
                            null);
                    thumbnailMap.put(path, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Serializable, so every field type and nested class must stay serializable. The static
     * subtitleStateMap is not part of the serialized state.
     */
    public static class MediaItem implements Serializable {
        public int type = 0;
        public String name = "";// 视频显示的名字
        public String filefullpath;// 视频的绝对路径名字
        public long fileSize;
        public long lastModifyTime;
        public boolean tag;
        public boolean iflastPlay;
        public String fileName;
        public boolean hasSubTitle = false;
        public int subtitleSelectedIndex = 0;
        public int soundTrackSelectedIndex = 0;
        public boolean hasAlert = false;
        public boolean decodeAudioBySoft = false;
        public HashMap<String, String> scanFolderPathList = new HashMap<String, String>();

        public boolean isHD;
        public String fileFormat;
        public long videoFullTime;
        public String videoCodec;
        public String resolution;
        public String maxBitrate;
        public int videoProfile;

        public String sampleRate;
        public String soundTrack;
        public String hashValue;

        public ArrayList<Subtitle> subtitleList = new ArrayList<Subtitle>();
        public ArrayList<AudioInfo> audioInfoList = new ArrayList<AudioInfo>();

        /**
         * One map shared by every MediaItem. initSubtitleStateMap rebuilds it from the calling
         * item, so the last caller's subtitles win.
         */
        public static HashMap<String, Boolean> subtitleStateMap = new HashMap<String, Boolean>();

        /**
         * Out-of-range indexes are ignored, but the index must not be negative.
         */
        public void exchangeSubtitleSelectState(int index) {

            if (index < subtitleList.size()) {
                subtitleList.get(index).isSelected = !subtitleList.get(index).isSelected;
            }
        }

        /**
         * Names keep subtitleList order, so position i lines up with subtitleSelectedIndex.
         */
        public ArrayList<String> initSubtitleList() {
            ArrayList<String> subtitles = new ArrayList<String>();
            if (subtitleList != null && subtitleList.size() > 0) {
                for (int i = 0; i < subtitleList.size(); ++i) {
                    subtitles.add(i, subtitleList.get(i).name);
                }
            }
            return subtitles;
        }

        /**
         * Keyed by name, so subtitles with equal names collapse into one key holding the later
         * state.
         */
        public HashMap<String, Boolean> initSubtitleStateMap() {

            if (subtitleStateMap != null && subtitleStateMap.size() > 0) {
                subtitleStateMap.clear();
            }

            if (subtitleList != null && subtitleList.size() > 0) {
                for (int i = 0; i < subtitleList.size(); ++i) {
                    subtitleStateMap.put(subtitleList.get(i).name,
                            subtitleList.get(i).isSelected);

                }
            }
            return subtitleStateMap;
        }

        public boolean checkSubtitleHasSelect() {
            if (subtitleList != null && subtitleList.size() > 0) {
                for (int i = 0; i < subtitleList.size(); ++i) {
                    if (subtitleList.get(i).isSelected) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Picks a default subtitle in up to three passes. First it matches name or language
         * markers for the locale: "zh" in the language means Chinese, anything else means English.
         * Next it takes the first subtitle whose language starts with "chi" or "eng". Last it
         * falls back to index 0. Untagged subtitles (language null, empty or containing "un") are
         * chosen by name without a break, so several can end up selected and subtitleSelectedIndex
         * keeps the last one. Tagged matches stop at the first. Earlier isSelected flags are not
         * cleared and count as a selection. language must be non-null.
         */
        public void initSubtitleSelect(String language, String country) {
            if (subtitleList != null && subtitleList.size() > 0) {
                for (int i = 0; i < subtitleList.size(); ++i) {
                    if (language.contains("zh")) {
                        if (subtitleList.get(i).lanuage == null
                                || subtitleList.get(i).lanuage.equals("")
                                || subtitleList.get(i).lanuage.contains("un")) {
                            if (subtitleList.get(i).name != null
                                    && !subtitleList.get(i).name.equals("")
                                    && !subtitleList.get(i).name.toLowerCase()
                                            .startsWith("un")) {
                                if (subtitleList.get(i).name.contains("chs")
                                        || (subtitleList.get(i).name
                                                .contains("中简"))
                                        || subtitleList.get(i).name
                                                .contains("中繁")) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                }
                            }
                        } else {

                            // Only country "CN" picks the simplified marker and only "TW" or "HK"
                            // the traditional one. Other countries select nothing in this pass.
                            if (subtitleList.get(i).lanuage.startsWith("chi")
                                    && subtitleList.get(i).name != null
                                    && !subtitleList.get(i).name.equals("")
                                    && !subtitleList.get(i).name.toLowerCase()
                                            .startsWith("un")) {
                                if ((subtitleList.get(i).name.contains("中简") && (country
                                        .equals("CN")))) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                    break;
                                } else if ((subtitleList.get(i).name
                                        .contains("中繁") && (country.equals("TW") || country
                                        .equals("HK")))) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (subtitleList.get(i).lanuage == null
                                || subtitleList.get(i).lanuage.equals("")
                                || subtitleList.get(i).lanuage.contains("un")) {

                            if (subtitleList.get(i).name != null
                                    && !subtitleList.get(i).name.equals("")
                                    && !subtitleList.get(i).name.toLowerCase()
                                            .startsWith("un")) {
                                if (subtitleList.get(i).name.contains("eng")
                                        || subtitleList.get(i).name
                                                .contains("中英")
                                        || subtitleList.get(i).name
                                                .contains("英语")) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                }
                            }
                        } else {

                            if (subtitleList.get(i).lanuage.startsWith("eng")
                                    && subtitleList.get(i).name != null
                                    && !subtitleList.get(i).name.equals("")
                                    && !subtitleList.get(i).name.toLowerCase()
                                            .startsWith("un")) {
                                if ((subtitleList.get(i).name.contains("英语"))) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (checkSubtitleHasSelect() == false) {
                    for (int i = 0; i < subtitleList.size(); ++i) {

                        if (subtitleList.get(i).lanuage == null
                                || subtitleList.get(i).lanuage.equals("")
                                || subtitleList.get(i).lanuage.contains("un")) {
                            continue;
                        } else {
                            if (language.contains("zh")) {
                                if (subtitleList.get(i).lanuage.startsWith("chi")) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                    break;
                                }

                            } else {

                                if (subtitleList.get(i).lanuage.startsWith("eng")) {
                                    subtitleSelectedIndex = i;
                                    subtitleList.get(i).isSelected = true;
                                    break;
                                }
                            }

                        }
                    }

                    // Index 0 exists here because the outer check requires a non-empty list.
                    if (checkSubtitleHasSelect() == false) {
                        subtitleSelectedIndex = 0;
                        subtitleList.get(0).isSelected = true;
                    }
                }
            }

        }

        /**
         * Drops external subtitles whose name, used as a file path, does not exist. Inner
         * subtitles are always kept.
         */
        public void checkOutSubtitle() {
            if (subtitleList != null && subtitleList.size() > 0) {
                for (int i = 0; i < subtitleList.size(); ++i) {
                    Subtitle subtitle = subtitleList.get(i);
                    String path = subtitle.name;

                    File subFile = new File(path);

                    if (!subtitle.isInnerSubtitle && !subFile.exists()) {
                        subtitleList.remove(i);
                        // stay on the same index, the next element moved into it
                        --i;
                    }

                }
            }
        }

        /**
         * isInnerSubtitle defaults to true, so a subtitle counts as inner unless a caller clears
         * it.
         */
        public static class Subtitle implements Serializable {
            public int type = 0;
            public String name = "";
            public String lanuage = "";
            public String sCodec;
            public boolean isSelected = false;
            public boolean isInnerSubtitle = true;

            @Override
            public String toString() {
                // Format is language-name-type, e.g. "eng-English-0".
                return lanuage + "-" + name + "-" + type;
            }

            /**
             * Copies from this object into the argument.
             */
            public void cloneSubtitle(Subtitle subtitle) {
                subtitle.type = type;
                subtitle.name = name;
                subtitle.lanuage = lanuage;
                subtitle.sCodec = sCodec;
                subtitle.isSelected = isSelected;
                subtitle.isInnerSubtitle = isInnerSubtitle;
            }
        }

        public static class AudioInfo implements Serializable {
            public String sampleRate;
            public String soundTrack;
            public String bitRate;
            public String aCodec;
            public String title;
            public String lanuage;
        }

    }

    static int addfile_count = 0;
    static int delfile_count = 0;

    public static class TimeItem implements Serializable {
        public long startTime;
        public long totalTime;
    }

    static ContentResolver mContentResolver = null;
    static HashMap<String, Bitmap> thumbnailMap = new HashMap<String, Bitmap>();

    public static Handler createThumbHandler = null;

    static String[] keyWordsOfVideoFold = new String[] {

    };

    /**
     * Mixed case is allowed here because initFormatMap lowercases every entry. Audio extensions
     * are listed too, so checkIsMedia accepts them.
     */
    static String fileEndings[] = new String[] { "avi", "mp3", "rmvb", "rm",
            "3gp", "wmv", "mp4", "mov", "mkv", "flv", "3gpp", "mpg", "mlv",
            "mpeg", "m2v", "vob", "tp", "ts", "asf", "ra", "ram", "hlv", "ogg",
            "f4v", "m4v", "ape", "acc", "webm", "m2ts", "flac", "WAV", "WMA",
            "CD", "WAVE", "AIFF", "AU", "AMR", "MIDI", "RealAudio", "VQF",
            "OggVorbis", "AAC", "m4a", "blv", "dydv" };


    /*
     * The stores below keep the library between runs: each map is written whole with Java
     * serialization to a file in the app's files folder ("seli" = serialize) and read back whole.
     * A missing or unreadable file reads as null.
     */
    public static boolean Is_Run = false;
    public static HashMap<String, Integer> playIndexRecord = null;

    private static final String FILE_PATH_LIST = "filelist";
    private static final String MEDIA_LIST = "medialist";
    private static final String MEDIA_TIME_LIST = "mediatimelist";
    private static final String PLAY_INDEX_LIST = "playindexlist";
    private static final String ENCRYPT_LIST = "encryptlist";
    private static final String EXCLUDE_LIST = "excludelist";
    private static final String SCAN_TYPE_LIST = "scantypelist";

    private static boolean writeObject(Context context, String name, Object object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Object readObject(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fis);
                return in.readObject();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The per-list store of one m3u play list: its name follows the list's path. */
    private static String timeListName(String m3uPath) {
        return MEDIA_TIME_LIST + "_" + Integer.toHexString(m3uPath.hashCode());
    }

    public static boolean seliFilelist(Context context) {
        return writeObject(context, FILE_PATH_LIST, mediaPath);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Boolean> readFilePathList(Context context) {
        HashMap<String, Boolean> map = (HashMap<String, Boolean>) readObject(context, FILE_PATH_LIST);
        return map != null ? map : new HashMap<String, Boolean>();
    }

    public static boolean seliMediaList(Context context) {
        return writeObject(context, MEDIA_LIST, mediaHashMap);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, MediaItem> readMediaMapInfo(Context context) {
        return (HashMap<String, MediaItem>) readObject(context, MEDIA_LIST);
    }

    public static boolean seliMediaTimeList(Context context) {
        return writeObject(context, MEDIA_TIME_LIST, mediaPlayTimeMap);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, TimeItem> readMediaTimeMap(Context context) {
        return (HashMap<String, TimeItem>) readObject(context, MEDIA_TIME_LIST);
    }

    /** Play times of the items of the m3u list at m3uPath. */
    public static boolean seliMediaList(Context context, HashMap<String, TimeItem> timeMap, String m3uPath) {
        return writeObject(context, timeListName(m3uPath), timeMap);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, TimeItem> readMediaTimeMap(Context context, String m3uPath) {
        return (HashMap<String, TimeItem>) readObject(context, timeListName(m3uPath));
    }

    public static boolean seliPlayIndex(Context context) {
        return writeObject(context, PLAY_INDEX_LIST, playIndexRecord);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Integer> readPlayIndexMap(Context context) {
        return (HashMap<String, Integer>) readObject(context, PLAY_INDEX_LIST);
    }

    public static boolean writeEncryptMap(Context context) {
        return writeObject(context, ENCRYPT_LIST, encryptMap);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> readEncryptMap(Context context) {
        HashMap<String, String> map = (HashMap<String, String>) readObject(context, ENCRYPT_LIST);
        return map != null ? map : new HashMap<String, String>();
    }

    public static boolean writeExcludeMap(Context context) {
        return writeObject(context, EXCLUDE_LIST, excludedMap);
    }

    /** Drops from the library the media items that lie under a folder that has just been hidden. */
    public static void encyptedFilter(String path) {
        if (mediaHashMap == null || path == null) {
            return;
        }
        Iterator<Map.Entry<String, MediaItem>> iter = mediaHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            if (iter.next().getKey().contains(path)) {
                iter.remove();
            }
        }
    }

    /** The scan types as saved by the type list screen: type to checked. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Boolean> readScanTypeList(Context context) {
        return (HashMap<String, Boolean>) readObject(context, SCAN_TYPE_LIST);
    }

    public static boolean writeScanTypeList(Context context, HashMap<String, Boolean> typeMap) {
        return writeObject(context, SCAN_TYPE_LIST, typeMap);
    }

    /** The checked types of a saved type list, or null when there is none. */
    public static String[] getSelectType(HashMap<String, Boolean> typeMap) {
        if (typeMap == null) {
            return null;
        }
        ArrayList<String> types = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : typeMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                types.add(entry.getKey());
            }
        }
        return types.toArray(new String[types.size()]);
    }

    /** Loads the saved scan types into Global.typeList and the format map built from them. */
    public static void readTypeChecked(Context context) {
        String[] types = getSelectType(readScanTypeList(context));
        if (types != null) {
            Global.typeList = types;
            formatMap.clear();
        }
        initFormatMap();
    }

    public static void initMediaContainer() {
        if (mediaHashMap == null) {
            mediaHashMap = new HashMap<String, MediaItem>();
        }
        newMediaHashMap = new HashMap<String, MediaItem>();
        addfile_count = 0;
        delfile_count = 0;
    }

    public static void addMediaPath(String folderPath) {
        if (!mediaPath.containsKey(folderPath) && !hasBeenEncypted(folderPath)) {
            mediaPath.put(folderPath, true);
        }
    }

    /** Adds the file to this scan's items; a file not yet in the library counts as added. */
    public static MediaItem genMediaItem(String filePath, String folderPath) {
        initMediaContainer0();
        MediaItem item = mediaHashMap.get(filePath);
        File file = new File(filePath);
        if (item == null) {
            item = new MediaItem();
            item.filefullpath = filePath;
            item.fileName = file.getName();
            item.name = item.fileName;
            int dot = item.fileName.lastIndexOf('.');
            item.fileFormat = dot >= 0 ? item.fileName.substring(dot + 1).toLowerCase() : "";
            addfile_count++;
        }
        item.fileSize = file.length();
        item.lastModifyTime = file.lastModified();
        if (folderPath != null) {
            item.scanFolderPathList.put(folderPath, folderPath);
        }
        newMediaHashMap.put(filePath, item);
        sendMsg(1, item, newMediaHashMap.size(), 0);
        return item;
    }

    private static void initMediaContainer0() {
        if (mediaHashMap == null || newMediaHashMap == null) {
            initMediaContainer();
        }
    }

    /** Duration and picture size read through the framework's retriever. */
    public static void addMoreInfoToMediaItem(String filePath, Context context) {
        MediaItem item = newMediaHashMap.get(filePath);
        if (item == null) {
            return;
        }
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                item.videoFullTime = Long.parseLong(duration);
            }
            String w = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                item.resolution = w + "x" + h;
            }
        } catch (Exception e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /** Ends a scan: the items found replace the library; the ones not found again count as deleted. */
    public static void clearOldMediaFile() {
        initMediaContainer0();
        for (String path : mediaHashMap.keySet()) {
            if (!newMediaHashMap.containsKey(path)) {
                delfile_count++;
            }
        }
        mediaHashMap = newMediaHashMap;
        newMediaHashMap = new HashMap<String, MediaItem>();
        if (mContext != null) {
            seliMediaList(mContext);
        }
    }

    /**
     * Builds the library from the media files directly inside the chosen folders (mediaPath),
     * reporting each file found and, at the end, the added and deleted counts to
     * createThumbHandler. Clearing Is_Run stops the walk.
     */
    public static void findAllMediaFile(Context context) {
        mediaHashMap = readMediaMapInfo(context);
        initMediaContainer();
        initFormatMap();
        if (mediaPath != null) {
            for (Map.Entry<String, Boolean> entry : new HashMap<String, Boolean>(mediaPath).entrySet()) {
                if (!Boolean.TRUE.equals(entry.getValue()) || hasBeenEncypted(entry.getKey())) {
                    continue;
                }
                File[] files = new File(entry.getKey()).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (!Is_Run) {
                        break;
                    }
                    if (file.isFile() && checkIsMedia(file) && !excludedMap.containsKey(file.getPath())) {
                        genMediaItem(file.getPath(), entry.getKey());
                    }
                }
            }
        }
        if (!Is_Run) {
            newMediaHashMap = new HashMap<String, MediaItem>();
            return;
        }
        for (String path : mediaHashMap.keySet()) {
            if (!newMediaHashMap.containsKey(path)) {
                delfile_count++;
            }
        }
        mediaHashMap = newMediaHashMap;
        newMediaHashMap = new HashMap<String, MediaItem>();
        sendMsg(2, null, addfile_count, delfile_count);
    }

    /** The thumbnail already made for the video, or null when there is none yet. */
    public static Bitmap getThumbPathFromLocal(String videoPath, Context context) {
        String path = getThumbPath(videoPath);
        return path != null && new File(path).exists() ? android.graphics.BitmapFactory.decodeFile(path) : null;
    }

}
