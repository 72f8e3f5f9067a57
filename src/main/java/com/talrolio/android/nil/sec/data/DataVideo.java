package com.talrolio.android.nil.sec.data;

import com.talrolio.android.nil.library.MediaLibrary.MediaItem;
import com.talrolio.moboplayer.android.nil.library.LocalSubtitle;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * A MediaItem plus per-video playback state. It converts to and from a plain MediaItem and a
 * LocalVideoData.
 */
public class DataVideo extends MediaItem {
	private String codecName;
	private boolean isHd;
	/**
	 * No copy or conversion method in this class reads or writes this field.
	 */
	public long videoFullTimeOnMS;

	/**
	 * 0 硬解 1 软解 10 启动不加载
	 */
	private int lastDecodeMode = MoboVideoView.decode_mode_hard;
	/**
	 * -1 until set, matching the "not saved yet" marker used for lastVolume and lastBrightness in
	 * DataSetting.
	 */
	private float currentVolume = -1;
	private float currentBrightness = -1;

	private int lastEndTime = 0;// 在秒上

	private boolean isPlayFinished = false;

	private int angle = -1; // -1旋转 0 0-90 1 90-180 2 180-270 3 270-360

	private boolean isNew = false;
	
	private int playerDisplayMode = 0;
	
	/**
	 * Together with displayCustomScaleHeight, gives a default custom ratio of 16:9.
	 */
	private int displayCustomScaleWidth = 16;
	
	
	private int displayCustomScaleHeight = 9;
	
	private int subtitleTimeDiff = 0;
	
	private float playSpeed = 1.0f;// 当前视频的播放倍率
	
	private  boolean isFlip = false;
	
	/**
	 * 动态广告识别到的标记
	 */
	public boolean isAd = false;

	public boolean isFlip() {
		return isFlip;
	}

	public void setFlip(boolean isFlip) {
		this.isFlip = isFlip;
	}

	public float getPlaySpeed() {
		return playSpeed;
	}

	public void setPlaySpeed(float playSpeed) {
		this.playSpeed = playSpeed;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public boolean isHd() {
		return isHd;
	}

	public void setHd(boolean isHd) {
		this.isHd = isHd;
	}

	public String getCodecName() {
		return codecName;
	}

	public void setCodecName(String codecName) {
		this.codecName = codecName;
	}

	public int getLastDecodeMode() {
		return lastDecodeMode;
	}

	public void setLastDecodeMode(int lastDecodeMode) {
		this.lastDecodeMode = lastDecodeMode;
	}

	public float getCurrentVolume() {
		return currentVolume;
	}

	public void setCurrentVolume(float currentVolume) {
		this.currentVolume = currentVolume;
	}

	public float getCurrentBrightness() {
		return currentBrightness;
	}

	public void setCurrentBrightness(float currentBrightness) {
		this.currentBrightness = currentBrightness;
	}

	public int getLastEndTime() {
		return lastEndTime;
	}

	public void setLastEndTime(int lastEndTime) {
		this.lastEndTime = lastEndTime;
	}

	public boolean isPlayFinished() {
		return isPlayFinished;
	}

	public void setPlayFinished(boolean isPlayFinished) {
		this.isPlayFinished = isPlayFinished;
	}

	/**
	 * Builds a new list on each call, in audioInfoList order, so index i here names the same track
	 * as audioInfoList.get(i).
	 */
	public ArrayList<String> initAudioList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < audioInfoList.size(); i++) {
			list.add(audioInfoList.get(i).title);
		}
		return list;
	}

	public int getPlayerDisplayMode() {
		return playerDisplayMode;
	}

	public void setPlayerDisplayMode(int playerDisplayMode) {
		this.playerDisplayMode = playerDisplayMode;
	}

	public int getDisplayCustomScaleWidth() {
		return displayCustomScaleWidth;
	}

	public void setDisplayCustomScaleWidth(int displayCustomScaleWidth) {
		this.displayCustomScaleWidth = displayCustomScaleWidth;
	}

	public int getDisplayCustomScaleHeight() {
		return displayCustomScaleHeight;
	}

	public void setDisplayCustomScaleHeight(int displayCustomScaleHeight) {
		this.displayCustomScaleHeight = displayCustomScaleHeight;
	}

	public int getSubtitleTimeDiff() {
		return subtitleTimeDiff;
	}

	public void setSubtitleTimeDiff(int subtitleTimeDiff) {
		this.subtitleTimeDiff = subtitleTimeDiff;
	}

	/**
	 * Describes an external subtitle: name carries the file path and type is -1. Nothing is added
	 * to subtitleList here.
	 */
	public Subtitle initSubtitle(String path, boolean isSelected) {
		Subtitle subtitle = new Subtitle();
		subtitle.name = path;
		subtitle.type = -1;
		subtitle.isInnerSubtitle = false;
		subtitle.isSelected = isSelected;
		return subtitle;
	}

	/**
	 * De-duplicates by name, and subtitle.name must be non-null. On a match, the stored entry is
	 * replaced only when it is unselected and the new one is selected. Otherwise the new one is
	 * dropped, so adding "a.srt" twice keeps a single entry.
	 */
	public void addSubtitle(Subtitle subtitle) {

		String path = subtitle.name;
		for (int i = 0; i < subtitleList.size(); i++) {
			Subtitle tmp = subtitleList.get(i);
			if (path.equals(tmp.name)) {
				if (!tmp.isSelected && subtitle.isSelected) {
					subtitleList.set(i, subtitle);
				}
				return;
			}
		}
		subtitleList.add(subtitle);

	}

	/**
	 * Two tracks count as equal when bitRate-title-sampleRate match, e.g. "128000-eng-44100". The
	 * check and the add run under the list's own lock, and null entries are skipped. Other writers
	 * need the same lock to keep duplicates out.
	 */
	public void addAudioTrack(AudioInfo audioInfo) {
		String content = audioInfo.bitRate + "-" + audioInfo.title + "-"
				+ audioInfo.sampleRate;
		synchronized (audioInfoList) {
			for (AudioInfo tmp : audioInfoList) {
				if (tmp == null) {
					continue;
				}
				String tmpContent = tmp.bitRate + "-" + tmp.title + "-"
						+ tmp.sampleRate;
				if (content.equals(tmpContent)) {
					return;
				}
			}
			audioInfoList.add(audioInfo);
		}

	}

	/**
	 * Lists are assigned, not duplicated, so this object and mediaItem share the same
	 * scanFolderPathList, subtitleList and audioInfoList afterwards. Fields declared only in
	 * DataVideo stay unchanged.
	 */
	public void mediaItemCopy(MediaItem mediaItem) {
		this.hashValue = mediaItem.hashValue;
		this.filefullpath = mediaItem.filefullpath;
		this.fileName = mediaItem.fileName;
		this.maxBitrate = mediaItem.maxBitrate;
		this.fileSize = mediaItem.fileSize;
		this.lastModifyTime = mediaItem.lastModifyTime;
		this.fileFormat = mediaItem.fileFormat;
		this.videoFullTime = mediaItem.videoFullTime;
		this.videoProfile = mediaItem.videoProfile;
		this.resolution = mediaItem.resolution;
		this.videoCodec = mediaItem.videoCodec;
		this.sampleRate = mediaItem.sampleRate;
		this.soundTrack = mediaItem.soundTrack;
		this.type = mediaItem.type;
		this.name = mediaItem.name;
		this.iflastPlay = mediaItem.iflastPlay;
		this.tag = mediaItem.tag;
		this.isHD = mediaItem.isHD;
		this.hasSubTitle = mediaItem.hasSubTitle;
		this.subtitleSelectedIndex = mediaItem.subtitleSelectedIndex;
		this.soundTrackSelectedIndex = mediaItem.soundTrackSelectedIndex;
		this.hasAlert = mediaItem.hasAlert;
		this.decodeAudioBySoft = mediaItem.decodeAudioBySoft;
		this.scanFolderPathList = mediaItem.scanFolderPathList;
		this.subtitleList = mediaItem.subtitleList;
		MediaItem.subtitleStateMap = subtitleStateMap;
		this.audioInfoList = mediaItem.audioInfoList;
	}

	/**
	 * Returns a plain MediaItem without the DataVideo-only fields; its lists are the same objects
	 * as this one's.
	 */
	public MediaItem getMediaItem() {
		MediaItem mediaItem = new MediaItem();
		mediaItem.hashValue = this.hashValue;
		mediaItem.filefullpath = this.filefullpath;
		mediaItem.fileName = this.fileName;
		mediaItem.maxBitrate = this.maxBitrate;
		mediaItem.fileSize = this.fileSize;
		mediaItem.lastModifyTime = this.lastModifyTime;
		mediaItem.fileFormat = this.fileFormat;
		mediaItem.videoFullTime = this.videoFullTime;
		mediaItem.videoProfile = this.videoProfile;
		mediaItem.resolution = this.resolution;
		mediaItem.videoCodec = this.videoCodec;
		mediaItem.sampleRate = this.sampleRate;
		mediaItem.soundTrack = this.soundTrack;
		mediaItem.type = this.type;
		mediaItem.name = this.name;
		mediaItem.iflastPlay = this.iflastPlay;
		mediaItem.tag = this.tag;
		mediaItem.isHD = this.isHD;
		mediaItem.hasSubTitle = this.hasSubTitle;
		mediaItem.subtitleSelectedIndex = this.subtitleSelectedIndex;
		mediaItem.soundTrackSelectedIndex = this.soundTrackSelectedIndex;
		mediaItem.hasAlert = this.hasAlert;
		mediaItem.decodeAudioBySoft = this.decodeAudioBySoft;
		mediaItem.scanFolderPathList = this.scanFolderPathList;
		mediaItem.subtitleList = this.subtitleList;
		MediaItem.subtitleStateMap = subtitleStateMap;
		mediaItem.audioInfoList = this.audioInfoList;
		return mediaItem;
	}

	/**
	 * Carries only path, decode mode, the two selected indexes, the end time and the subtitles. An
	 * embedded subtitle is titled with the video's own path; an external one with its name. A null
	 * or empty subtitleList adds none.
	 */
	public LocalVideoData getLocalVideoData() {
		LocalVideoData localVideoData = new LocalVideoData();
		localVideoData.absPath = this.filefullpath;
		localVideoData.lastDecodeMode = this.lastDecodeMode;
		localVideoData.soundTrackSelectedIndex = this.soundTrackSelectedIndex;
		localVideoData.subtitleSelectedIndex = this.subtitleSelectedIndex;
		localVideoData.lastEndTime = this.lastEndTime;
		if (subtitleList != null && subtitleList.size() > 0) {
			for (int i = 0; i < subtitleList.size(); i++) {
				Subtitle tmp = subtitleList.get(i);
				LocalSubtitle localSubtitle = new LocalSubtitle();
				localSubtitle.title = tmp.isInnerSubtitle ? this.filefullpath
						: tmp.name;
				localSubtitle.isSelected = tmp.isSelected;
				localSubtitle.isInnerSubtitle = tmp.isInnerSubtitle;
				localSubtitle.lanuage = tmp.lanuage;
				localSubtitle.codecName = tmp.sCodec;
				localVideoData.addSubtitle(localSubtitle);
			}
		}

		return localVideoData;
	}

	/**
	 * Reads back the same five scalar fields getLocalVideoData writes; subtitles are not read
	 * back.
	 */
	public void saveData(LocalVideoData localVideoData) {
		this.filefullpath = localVideoData.absPath;
		this.lastDecodeMode = localVideoData.lastDecodeMode;
		this.soundTrackSelectedIndex = localVideoData.soundTrackSelectedIndex;
		this.subtitleSelectedIndex = localVideoData.subtitleSelectedIndex;
		this.lastEndTime = localVideoData.lastEndTime;
	}

	@Override
	public String toString() {
		// This string is the identity used by equals(DataVideo); changing the fields here changes
		// which videos compare equal.
		return this.filefullpath + "-" + this.fileSize + "-" + this.sampleRate
				+ "-" + this.videoFullTime + "-" + this.resolution;
	}

	/**
	 * An overload, not equals(Object), so it runs only when the argument's static type is
	 * DataVideo; collections call equals(Object). A null argument throws.
	 */
	public boolean equals(DataVideo dataVideo) {
		return this.toString().equals(dataVideo.toString());
	}

	/**
	 * The new path substitutes newName for fileName within filefullpath, e.g. "/sdcard/a.mp4"
	 * becomes "/sdcard/b.mp4". The three fields change only when File.renameTo reports success.
	 */
	public boolean rename(String newName) {
		String newPath = this.filefullpath.replace(this.fileName, newName);
		File newFile = new File(newPath);
		boolean result = new File(this.filefullpath).renameTo(newFile);
		if (result) {
			this.fileName =newName;
			this.name = newName;
			this.filefullpath = newPath;
		}
		return result;
	}
}
