package com.talrolio.android.nil.sec.data.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.talrolio.android.nil.sec.data.DataBilibiliEntry;
import com.talrolio.android.nil.sec.data.DataDiYiDan;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LocalVideoScanLib extends Thread{

	public final static String ALLVIDEO = "ALLVIDEO";

	public static final int minSizeOfVideoInIso = 1024 * 1024 * 10;

	public static final int scan_type_all = 111;
	public static final int scan_type_current = 112;
	public static final int scan_type_appoint = 113;
	public static final int scan_type_quick = 114;
	public static final int scan_type_select = 115;


	public static final int scan_type_select_app_cached_path = 116;

	public static final int msg_no_sdcard = 1110;
	public static final int msg_video_found = 1111;
	public static final int msg_video_folder_found = 1112;
	public static final int msg_scan_finished = 1113;
	public static final int msg_quick_scan_finished = 1114;
	public static final int msg_no_media = 1115;
	public static final int msg_search_finished = 1117;

	public static final String thumbnail_image_format = ".png";

	LocalDataManager localDataManager;

	private String excludePath = "/android/data1";

	Context mContext = null;
	Handler mHandler = null;

	String sdcardPath = null;
	File sdcardFile = null;
	File rootFile = null;

	String searchKeyWords = null;
	
	String appointPath = null;

	boolean isScanFlag = true;
	int scan_type = 1;
	double donotScanLessThan = 0l;

	volatile boolean isStoped = false;

	boolean needKeepOld = false;
	
	MoboVideoView moboVideoView = null;
	
	boolean createNewTag = false;
	
	/**
	 * Canonical paths seen in this run, passed to checkExist once scanning ends.
	 */
	private final Set<String> seenVideoPaths = new HashSet<String>();
	private final Set<String> seenFolderPaths = new HashSet<String>();
	private final ArrayList<DataVideo> newlyAddedVideos = new ArrayList<DataVideo>();
	private boolean dataChanged = false;

	private final String[] storageKeyWords = new String[]{"usb", "usbhost0", "usbhost1", "otg", "sdcard", "storage", "ext", "flash", "mnt", "media"};

	public LocalVideoScanLib(Context context, Handler handler, int type) {
		scan_type = type;
		this.mContext = context;
		this.mHandler = handler;

		sdcardPath = Environment.getExternalStorageDirectory().toString();
		sdcardFile = new File(sdcardPath);
		rootFile = this.sdcardFile.getParentFile();
		changeRootFile();
		isScanFlag = true;

	}

	/**
	 * sdcardFile stays null here, so removeInvalidateImages returns at once for these scans.
	 */
	public LocalVideoScanLib(Context context, Handler handler, int type, String appointFilePath) {
		scan_type = type;
		this.mContext = context;
		this.mHandler = handler;
		this.appointPath = appointFilePath;
		isScanFlag = true;
	}
	/**
	 * isScanFlag false sends run() to the search branch.
	 */
	public LocalVideoScanLib(Context context, Handler handler, String keywords) {
		this.mHandler = handler;
		this.mContext = context;
		this.searchKeyWords = keywords;
		isScanFlag = false;
	}
	
	// walks up until the root file is at most one level below "/"
	public void changeRootFile(){
		// split("/") on "/storage/emulated" gives ["", "storage", "emulated"] (length 3), so the
		// walk moves up once; "/storage" gives length 2 and stops.
		if(rootFile.getAbsolutePath().split("/").length>2){
			rootFile = rootFile.getParentFile();
			changeRootFile();
		}
	}
	
	public void setIsStoped(boolean isflag){
		this.isStoped = isflag;
	}
	
	public void setKeepOldFiles(boolean needKeepFiles){
		this.needKeepOld = needKeepFiles;
	}
	
	public void setMoboVideoView(MoboVideoView moboVideoView){
		this.moboVideoView = moboVideoView;
	}
	
	public void setNeedNewTag(boolean createNewTag){
		this.createNewTag = createNewTag;
	}

	/**
	 * Selected folders first, then files up to two levels under each storage root, then the media
	 * store. Repeats across the three are dropped by seenVideoPaths.
	 */
	private void quickScan() {
		scanSelectedFolder();

		final String[] rootyPaths = getPossibleFolder();
		for (int i = 0; i < rootyPaths.length; i++) {
			File file = new File(rootyPaths[i]);
			final File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (int j = 0; j < files.length; j++) {
					final File sub_file = files[j];
					if (sub_file.isDirectory()) {
						final File[] sub_files = sub_file.listFiles();
						if (sub_files != null && sub_files.length > 0) {
							for (int k = 0; k < sub_files.length; k++) {
								final File tmp_file = sub_files[k];
								if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(tmp_file.getAbsolutePath())) {
									addVideoItem(tmp_file.getAbsolutePath(), tmp_file.getParent(), null);
								}
							}
						}
					} else {
						if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(sub_file.getAbsolutePath())) {
							addVideoItem(sub_file.getAbsolutePath(), sub_file.getParent(), null);
						}
					}

				}
			}
		}
		quickScanMediaInfo();
	}

	private void quickScanMediaInfo() {
		String[] projection = new String[] { MediaStore.Video.Media.DATA };
		Cursor cursor = null;
		ContentResolver cr = mContext.getContentResolver();
		try {
			cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					int index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
					String data = cursor.getString(index);
					if (null == data) {
						continue;
					}
					final File file = new File(data);
					addVideoItem(file.getAbsolutePath(), file.getParent(), null);
				}
			}
		} catch (Exception e) {
			Log.e("[scanAll]", "quickScanMediaInfo failed: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void scanSelectedFolder() {
		// Paths hidden by the manager are skipped but kept in the map.
		if (LocalDataManager.getInstance(mContext).getMediaPath().size() > 0) {
			Iterator<Map.Entry<String, Boolean>> iter = LocalDataManager.getInstance(mContext).getMediaPath().entrySet()
					.iterator();

			while (iter.hasNext()) {

				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				if (key == null || LocalDataManager.getInstance(mContext).checkIsHidden(key)) {
					continue;
				}
				File f = new File(key);
				if (f.exists()) {
					scanPathFolderOf(f, key);
				} else {
					// Missing selected paths are dropped from the map, except the ALLVIDEO key,
					// which is kept.
					if (!key.equals(ALLVIDEO)) {
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * One level only: subdirectories are skipped.
	 */
	private void quickScanFolderOf(File dir, String selectKey) {
		if (dir == null) {
			return;
		}
		if (TrashPathPolicy.isTrashPath(mContext, dir.getAbsolutePath())) {
			return;
		}
		final File[] files = dir.listFiles();
		if (files == null || files.length <= 0) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				continue;
			} else {
				final String absoluteFilePath = f.getAbsolutePath();
				if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(absoluteFilePath)) {
					addVideoItem(absoluteFilePath, dir.getAbsolutePath(), selectKey);
				} else {
					operateISOFile(absoluteFilePath);
				}
			}
		}
	}

	private void scanAll() {
		final String[] rootyPaths = getPossibleFolder();
		Log.e("[scanAll]", "roots=" + Arrays.toString(rootyPaths));
		if (rootyPaths != null && rootyPaths.length > 0) {
			for (int i = 0; i < rootyPaths.length; i++) {
				File file = new File(rootyPaths[i]);
				scanPathFolderOf(file, null);
			}
			return;
		}
		final File[] rootFiles = this.rootFile.listFiles();
		for (int i = 0; i < rootFiles.length; i++) {
			scanPathFolderOf(rootFiles[i], null);
		}
	}

	private void scanExtra() {
		final ArrayList<CommonMediaAppScanUtils.CacheData> CacheDataList = LocalDataManager.getInstance(mContext).getMediaAppCachedPathList();
		for (CommonMediaAppScanUtils.CacheData cacheData : CacheDataList) {
			if (cacheData.isSelected) {
				scanPathFolderOf(new File(cacheData.path), null);
			}
		}
	}

	private void scanPathFolderOf(final File dir, final String selectKey) {
		if (dir == null) {
			return;
		}
		if (TrashPathPolicy.isTrashPath(mContext, dir.getAbsolutePath())) {
			return;
		}
		Log.e("[scanAll]", "enter=" + dir.getAbsolutePath() + " isDir=" + dir.isDirectory() + " total="
				+ getTotalSpace(dir) + " canRead=" + dir.canRead());
		if (dir.isDirectory()) {
			// A directory whose volume reports zero total space is skipped with everything under
			// it.
			if (getTotalSpace(dir) == 0l) {
				return;
			}
			if (dir.getAbsolutePath().toLowerCase().contains("tencent/")) {
				// Parsed as (full scan && not qqfile_recv) || voice2: under "tencent/", full scans
				// enter only qqfile_recv, and any scan skips paths containing voice2. The
				// "tencent" folder itself has no trailing slash and passes.
				if (scan_type == scan_type_all && !dir.getAbsolutePath().toLowerCase().contains("tencent/qqfile_recv")
						|| dir.getAbsolutePath().toLowerCase().contains("voice2")) {
					return;
				}
			}
		} else {
			final String absoluteFilePath = dir.getAbsolutePath();
			if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(absoluteFilePath)) {
				addVideoItem(absoluteFilePath, dir.getParent(), selectKey);
			} else {
				operateISOFile(absoluteFilePath);
			}
			return;
		}

		final File[] files = dir.listFiles();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			final File f = files[i];
			if (f.isFile()) {
				final String absoluteFilePath = f.getAbsolutePath();
				if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(absoluteFilePath)) {
					addVideoItem(absoluteFilePath, dir.getAbsolutePath(), selectKey);
				} else {
					operateISOFile(absoluteFilePath);
				}
			} else {

				scanPathFolderOf(f, selectKey);
			}

		}
	}

	private void addVideoItem(String filePath, String parenentFolder, String selectKey) {
		if (TrashPathPolicy.isTrashPath(mContext, filePath)) {
			return;
		}
		if (TrashPathPolicy.isTrashPath(mContext, parenentFolder)) {
			return;
		}
		if (!new File(filePath).exists()) {
			return;
		}

		final String canonicalPath = FileLib.getCanonicalPath(filePath);
		// Recorded before the known-video return below, so videos already in the list still reach
		// checkExist as seen; a second hit on the same canonical path returns here.
		if (!seenVideoPaths.add(canonicalPath)) {
			return;
		}
		if (parenentFolder != null) {
			seenFolderPaths.add(FileLib.getCanonicalPath(parenentFolder));
		}

		// localDataManager is assigned in run(), so this method must only be reached from run().
		final DataFolder dataFolder = localDataManager.getDataFolder(parenentFolder);
		if (dataFolder != null && dataFolder.getDataVideo(filePath) != null) {
			return;
		}

		DataVideo item = getItem(filePath);
		if (item == null) {
			return;
		}

		// Selected-folder scans never create folders; their videos go only into folders that
		// already exist.
		if (parenentFolder != null && scan_type != scan_type_select) {
			localDataManager.addFolder(parenentFolder);
		}
		DataFolder folder = localDataManager.getDataFolder(parenentFolder);

		if (localDataManager.getScanFailedMap().containsKey(filePath)) {
			return;
		}

		String real_name = findRealName(parenentFolder, item);
		if (real_name != null) {
			item.fileName = real_name;
		}
		// The path became known after addFolder, so it is re-added without the new tag or the
		// failed-list marking.
		if (folder != null && folder.getDataVideo(filePath) != null) {
			localDataManager.addVideoTo(item, parenentFolder);
			return;
		}

		item.setNew(createNewTag);

		// The path sits in the failed map while addVideoTo runs and leaves it only if that call
		// returns; if it throws, the path stays marked and the check above skips it on later
		// passes.
		localDataManager.addToScanFailedList(mContext, filePath);
		localDataManager.addVideoTo(item, parenentFolder);
		localDataManager.removeFromScanFailedList(mContext, filePath);

		DataFolder currentFolder = localDataManager.getDataFolder(parenentFolder);
		DataVideo insertedItem = currentFolder == null ? null : currentFolder.getDataVideo(filePath);
		// Counts as new only if addVideoTo stored this exact object; an existing entry for the
		// same path leaves newlyAddedVideos and dataChanged untouched.
		if (insertedItem == item) {
			newlyAddedVideos.add(item);
			dataChanged = true;
		}
	}

	private void search() {
		if (this.rootFile == null) {
			return;
		}
		File files[] = this.rootFile.listFiles();
		for (int i = 0; i < files.length; i++) {

		}
	}

	@Override
	public void run() {
		localDataManager = LocalDataManager.getInstance(mContext);
		if (isScanFlag) {
			if (scan_type == scan_type_all) {
				try {
					scanAll();
				} catch (Exception e) {
					Log.e("[scanAll]", e.toString());
				}
			} else if (scan_type == scan_type_current) {
				quickScanFolderOf(new File(appointPath), appointPath);
			} else if (scan_type == scan_type_appoint) {
				scanPathFolderOf(new File(appointPath), appointPath);
			} else {
				try {

					if (scan_type_quick == scan_type) {
						quickScan();
						scanExtra();
					} else if (scan_type == scan_type_select) {
						scanSelectedFolder();
					} else if (scan_type_select_app_cached_path == scan_type) {
						scanExtra();
					}
				} catch (Exception e) {
					// scan errors are ignored
				}
			}

			// Single-path scans probe only this run's additions, check existence only under
			// appointPath, and save only if something changed.
			boolean isSinglePath = ((scan_type == scan_type_current) || (scan_type == scan_type_appoint));
			if (moboVideoView != null) {
				if (isSinglePath) {
					getMoreInfo(newlyAddedVideos);
				} else {
					getMoreInfo();
				}
			}
			
			if(isSinglePath){
				dataChanged |= LocalDataManager.getInstance(mContext).checkExist(appointPath, seenVideoPaths, seenFolderPaths);
			}else{
				LocalDataManager.getInstance(mContext).checkExist(seenVideoPaths, seenFolderPaths);
			}

			if (!isSinglePath || dataChanged) {
				LocalDataManager.getInstance(mContext).saveScanFailedList(mContext);
				LocalDataManager.getInstance(mContext).saveFolderList(mContext);
			}

			sendMsg(msg_scan_finished, null);

			// Thumbnail cleanup runs after every scan type except the full scan.
			if (scan_type != scan_type_all) {
				removeInvalidateImages();
			}
		} else {
			search();
			sendMsg(msg_search_finished, null);

		}
	}
	
	void getMoreInfo() {
		LocalVideoProbe localVideoProbe = new LocalVideoProbe(moboVideoView);
		// Copies are iterated because removeVideoOf changes the lists while the loop runs.
		final ArrayList<DataFolder> dataFolders = new ArrayList<DataFolder>(LocalDataManager.getInstance(mContext).getFolderList());
		for (DataFolder dataFolder : dataFolders) {
			final ArrayList<DataVideo> dataVideos = new ArrayList<DataVideo>(dataFolder.getVideoList());
			for (DataVideo dataVideo : dataVideos) {
				// Probe when the duration is unknown, when a non-music file has no resolution, or
				// when there are no audio tracks. A file still without a duration after probing is
				// removed.
				if ((dataVideo.videoFullTime == 0l && dataVideo.videoFullTimeOnMS == 0l)
						|| (!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath) && dataVideo.resolution == null)
						|| (dataVideo.audioInfoList == null || dataVideo.audioInfoList.isEmpty())) {
					localVideoProbe.probe(dataVideo);
				}
				if (dataVideo.videoFullTime == 0l && dataVideo.videoFullTimeOnMS == 0l) {
					LocalDataManager.getInstance(mContext).removeVideoOf(dataVideo, dataFolder.getFolderPath());
				}
			}
		}
	}

	void getMoreInfo(ArrayList<DataVideo> newAddedVideos) {
		LocalVideoProbe localVideoProbe = new LocalVideoProbe(moboVideoView);
		// Copied so the removal below cannot disturb iteration.
		final ArrayList<DataVideo> dataVideos = new ArrayList<DataVideo>(newAddedVideos);
		for (DataVideo dataVideo : dataVideos) {
			if ((dataVideo.videoFullTime == 0l && dataVideo.videoFullTimeOnMS == 0l)
					|| (!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath) && dataVideo.resolution == null)
					|| (dataVideo.audioInfoList == null || dataVideo.audioInfoList.isEmpty())) {
				localVideoProbe.probe(dataVideo);
			}
			if (dataVideo.videoFullTime == 0l && dataVideo.videoFullTimeOnMS == 0l) {
				LocalDataManager.getInstance(mContext).removeVideoOf(dataVideo, new File(dataVideo.filefullpath).getParent());
			}
		}
	}

	/**
	 * The message is dropped when there is no handler, the activity is finishing, or the scan was
	 * stopped.
	 */
	private void sendMsg(int what, Object object) {
		if (mHandler == null) {
			return;
		}
		if (((Activity) mContext).isFinishing()) {
			return;
		}
		if (isStoped) {
			return;
		}
		Message msg = new Message();
		msg.what = what;
		if (what == msg_scan_finished) {
			// arg1 carries the scan type; single-path scans also carry appointPath in obj.
			msg.arg1 = scan_type;
			if (scan_type == scan_type_current || scan_type == scan_type_appoint) {
				msg.obj = appointPath;
			} else {
				if (object != null) {
					msg.obj = object;
				}
			}
		} else {
			if (object != null) {
				msg.obj = object;
			}
		}
		mHandler.sendMessage(msg);
	}

	private String[] getPossibleFolder() {
		final String[] paths = StorageUtils.getPrimaryStoragePath(mContext);
		if (paths == null || paths.length == 0) {
			return new String[]{sdcardPath};
		} else {
			return paths;
		}
	}

	/**
	 * Returns -1 for null, distinct from the 0 that scanPathFolderOf treats as an empty volume.
	 */
	public static long getTotalSpace(File file) {
		if (file == null) {
			return -1;
		}
		return file.getTotalSpace();
	}

	public static DataVideo getItem(String path) {
		if (path == null) {
			return null;
		}

		File itemFile = new File(path);
		if (!itemFile.exists()) {
			return null;
		}

		DataVideo item = new DataVideo();
		item.filefullpath = path;
		item.fileSize = itemFile.length();
		item.lastModifyTime = itemFile.lastModified();
		// For "/a/b/clip.mp4": nameStarts 5, nameEnds 9, fileName "clip". A name starting with a
		// dot, as in "/a/.hidden", gives nameStarts >= nameEnds and returns null.
		int nameStarts = path.lastIndexOf("/") + 1;
		int nameEnds = path.lastIndexOf(".");
		if (nameEnds < 0) {
			nameEnds = path.length() - 1;
		}
		if (nameStarts >= nameEnds) {
			return null;
		}
		item.name = itemFile.getName();
		try {

			item.fileName = path.substring(nameStarts, nameEnds);
		} catch (Exception e) {
			item.fileName = "";
		}
		return item;
	}

	void removeInvalidateImages() {
		if (sdcardFile == null || !sdcardFile.isDirectory()) {
			return;
		}
		File[] files = sdcardFile.listFiles();
		if (files == null || files.length <= 0) {
			return;
		}
		for (File f : files) {
			// Only top-level files in the storage directory named ".mobo…png" are deleted.
			if (f.isFile() && f.getName().startsWith(".mobo") && f.getAbsolutePath().endsWith(thumbnail_image_format)) {
				f.delete();
			}
		}
	}

	/**
	 * path is the video's parent folder, so its parent is searched for the metadata file. Any
	 * exception returns null and leaves the name unchanged.
	 */
	String findRealName(String path, DataVideo dataVideo) {
		String real_name = null;
		try {
			if (path.contains("tv.danmaku.bili/download/")) {
				File file = new File(path).getParentFile();
				// The first entry.json found decides the title.
				for (File f : file.listFiles()) {
					if (f.getPath().endsWith("entry.json")) {
						String json = GlobalUtils.getTextFileContent(f);
						DataBilibiliEntry entry = new Gson().fromJson(json, DataBilibiliEntry.class);
						return entry.title;
					}
				}
			} else if (path.contains("com.diyidan/files/")) {
				File file = new File(path).getParentFile();
				for (File f : file.listFiles()) {
					if (f.getPath().endsWith("videoCache.txt")) {
						String json = GlobalUtils.getTextFileContent(f);
						ArrayList<DataDiYiDan> thisEntry = new Gson().fromJson(json,
								new TypeToken<ArrayList<DataDiYiDan>>() {
								}.getType());
						for (DataDiYiDan entry : thisEntry) {
							// The matching cache entry is the one whose downloadPath equals this
							// video's full path.
							if (dataVideo.filefullpath.equals(entry.post.postVideo.downloadPath)) {
								real_name = entry.post.contentTitle;
								break;
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// unreadable metadata leaves the name unchanged
		}
		return real_name;
	}

	private void operateISOFile(String path) {

	}

}
