package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/**
 * Holds app-wide settings. No serialVersionUID is declared, so Java derives one from the class's
 * members. Adding, removing or retyping a field or a non-private method changes it, and instances
 * serialized before the change then fail to deserialize.
 */
public class DataSetting implements Serializable {

	/**
	 * Default is 1024 * 1024 = 1,048,576. The setter takes any int without checking it.
	 */
	private int max_file_size = 1024 * 1024;

	private boolean scan_only_video = false;

	private boolean scan_hide_video = false;

	private boolean create_thumbnail = true;

	/**
	 * Serializing this object also serializes dataUpdate when it is non-null, so its type has to
	 * be serializable as well. It can be null on a fresh or restored instance; read it through
	 * getDataUpdate().
	 */
	private DataUpdate dataUpdate;

	/**
	 * 0 means no update time has been stored yet.
	 */
	private long lastUpdateTime = 0;
	private boolean checkNewOnlyWithWifi = true;

	private boolean isDanmakuVisible = true;
	/**
	 * The setter does not check this index, and it is not kept in step with subtitleColor.
	 */
	private int subtitleColorArrayIndex = 0;
	/**
	 * Packed ARGB int; the top byte 0xFF makes it fully opaque. Nothing in this class ties it to
	 * subtitleColorArrayIndex, so callers must update both together if they are meant to agree.
	 */
	private int subtitleColor = 0xFFFDDF57;

	/**
	 * Default index 1. As with the other ...Index fields, the setter stores any int, so callers
	 * must keep it within the array they index.
	 */
	private int subtitleFontSizeArrayIndex = 1;
	private int playerLoopMode = 0;

	private int subtitleStyleIndex = 0;
	private boolean isBold = true;
	private boolean isItalic = false;
	private boolean isShadow = false;

	/**
	 * The setter stores any int; only the values listed beside the field carry a meaning.
	 */
	private int saveScaleType = 0;// 0 默认 1 拉伸 2 裁剪

	/**
	 * Kept apart from saveScaleType; writing one never changes the other.
	 */
	private int lastScaleType = 0;

	private boolean isPlayAutomatically = false;// 是否自动播放

	private boolean isShowHidenFile = true;

	private boolean isNotScanLessThan1M = true;
	private boolean isScrollingDisplayVideoName = false;
	private boolean isDoubleClickToExit = true;
	private boolean isKillProcessAfterExit = false;
	private boolean isShowFormatName = false;

	private int homeKeySettingIndex = 0;// 0为隐藏悬浮窗 1为退出app
	private int languageKeySettingIndex = 0;// 0为使用系统语言 1为使用客户端
											// 手动语言设置
	private boolean isShowHistory = true;// 是否显示历史
	private int scanTypeSettingIndex = 0;// 扫描方式为单线程还是多线程
	private boolean isSoftDecodeDefault = false;
	private boolean isScreenRotation = false; // 是否跟转屏同步
	private boolean isSavedBrightAndVolume = true;// 是否保存音量、亮度
	private boolean isPlayAfterScreenOff = false;// 锁屏后是否继续播放
	private boolean isBackgroundPlay = false; // 是否支持背景音乐
	private boolean isLockScreenOrientation = true;// 是否默认锁屏后转屏

	private int volumeKeySettingIndex = 0;// 0: 音量+加，音量-减 ,1 :音量-加 ，音量+减
	private int brightnessSaveSettingIndex = 0;// 0: 全局保存 1: 分产品保存
	private int screenRotationSettingIndex = 1;// 0: 0 1: 横屏 2:横屏 反
												// 3:横屏（自动）4:竖屏 5 竖屏反 6竖屏（自动）
	private int progressStyleIndex = 0;// 样式0 1样式1
	private int fastForWardTime = 0;
	/**
	 * -1 is the value until a setter runs, so readers can tell "nothing saved yet" from a real
	 * level.
	 */
	private float lastVolume = -1;
	/**
	 * -1 here has the same role as in lastVolume: no brightness stored yet.
	 */
	private float lastBrightness = -1;
	/**
	 * Default step 0.25. The setter is not limited to the values listed beside the field.
	 */
	private float speedJumpInterval = 0.25f; // 0.25 ,0.5 ,0.75 ,1.0 ,1.5

	private boolean isSavePlaySpeed = false;
	private boolean isSavePlayTime = true;
	private boolean isShowPlayTime = false;

	private boolean isAutoHideOperationBar = false;
	private boolean isOpenForwardAndRewindLongpress = true;
	private boolean isOpenPlayBtnLongpress = false;
	private boolean isHideLockButton = false;

	private boolean isJustShowMediaFile = true; // 扫描是否仅显示媒体文件

	/**
	 * Boolean accessors keep the field's "is" prefix on the getter and drop it on the setter. The
	 * bean property is therefore e.g. openPlayBtnLongpress, which matters to anything that maps
	 * properties by name.
	 */
	public boolean isOpenPlayBtnLongpress() {
		return isOpenPlayBtnLongpress;
	}

	public void setOpenPlayBtnLongpress(boolean isOpenPlayBtnLongpress) {
		this.isOpenPlayBtnLongpress = isOpenPlayBtnLongpress;
	}

	public boolean isOpenForwardAndRewindLongpress() {
		return isOpenForwardAndRewindLongpress;
	}

	public void setOpenForwardAndRewindLongpress(
			boolean isOpenForwardAndRewindLongpress) {
		this.isOpenForwardAndRewindLongpress = isOpenForwardAndRewindLongpress;
	}

	public boolean isAutoHideOperationBar() {
		return isAutoHideOperationBar;
	}

	public void setAutoHideOperationBar(boolean isAutoHideOperationBar) {
		this.isAutoHideOperationBar = isAutoHideOperationBar;
	}

	public boolean isSavePlayTime() {
		return isSavePlayTime;
	}

	public void setSavePlayTime(boolean isSavePlayTime) {
		this.isSavePlayTime = isSavePlayTime;
	}

	public boolean isSavePlaySpeed() {
		return isSavePlaySpeed;
	}

	public void setSavePlaySpeed(boolean isSavePlaySpeed) {
		this.isSavePlaySpeed = isSavePlaySpeed;
	}

	public int getPlayerLoopMode() {
		return playerLoopMode;
	}

	public void setPlayerLoopMode(int playerLoopMode) {
		this.playerLoopMode = playerLoopMode;
	}

	public boolean isBold() {
		return isBold;
	}

	public void setBold(boolean isBold) {
		this.isBold = isBold;
	}

	public boolean isItalic() {
		return isItalic;
	}

	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}

	public boolean isShadow() {
		return isShadow;
	}

	public void setShadow(boolean isShadow) {
		this.isShadow = isShadow;
	}

	public int getSubtitleFontSizeArrayIndex() {
		return subtitleFontSizeArrayIndex;
	}

	public void setSubtitleFontSizeArrayIndex(int subtitleFontSizeArrayIndex) {
		this.subtitleFontSizeArrayIndex = subtitleFontSizeArrayIndex;
	}

	public int getSubtitleColorArrayIndex() {
		return subtitleColorArrayIndex;
	}

	public void setSubtitleColorArrayIndex(int subtitleColorArrayIndex) {
		this.subtitleColorArrayIndex = subtitleColorArrayIndex;
	}

	public int getSubtitleStyleIndex() {
		return subtitleStyleIndex;
	}

	public void setSubtitleStyleIndex(int subtitleStyleIndex) {
		this.subtitleStyleIndex = subtitleStyleIndex;
	}

	public int getSubtitleColor() {
		return subtitleColor;
	}

	public void setSubtitleColor(int subtitleColor) {
		this.subtitleColor = subtitleColor;
	}

	public int getMax_file_size() {
		return max_file_size;
	}

	public void setMax_file_size(int max_file_size) {
		this.max_file_size = max_file_size;
	}

	public boolean isScan_only_video() {
		return scan_only_video;
	}

	public void setScan_only_video(boolean scan_only_video) {
		this.scan_only_video = scan_only_video;
	}

	public boolean isScan_hide_video() {
		return scan_hide_video;
	}

	public void setScan_hide_video(boolean scan_hide_video) {
		this.scan_hide_video = scan_hide_video;
	}

	public boolean isCreate_thumbnail() {
		return create_thumbnail;
	}

	public void setCreate_thumbnail(boolean create_thumbnail) {
		this.create_thumbnail = create_thumbnail;
	}

	public boolean isDanmakuVisible() {
		return isDanmakuVisible;
	}

	public void setDanmakuVisible(boolean isDanmakuVisible) {
		this.isDanmakuVisible = isDanmakuVisible;
	}

	public boolean isShowHidenFile() {
		return isShowHidenFile;
	}

	public void setShowHidenFile(boolean isShowHidenFile) {
		this.isShowHidenFile = isShowHidenFile;
	}

	public boolean isNotScanLessThan1M() {
		return isNotScanLessThan1M;
	}

	public void setNotScanLessThan1M(boolean isNotScanLessThan1M) {
		this.isNotScanLessThan1M = isNotScanLessThan1M;
	}

	public boolean isScrollingDisplayVideoName() {
		return isScrollingDisplayVideoName;
	}

	public void setScrollingDisplayVideoName(boolean isScrollingDisplayVideoName) {
		this.isScrollingDisplayVideoName = isScrollingDisplayVideoName;
	}

	public boolean isDoubleClickToExit() {
		return isDoubleClickToExit;
	}

	public void setDoubleClickToExit(boolean isDoubleClickToExit) {
		this.isDoubleClickToExit = isDoubleClickToExit;
	}

	public boolean isKillProcessAfterExit() {
		return isKillProcessAfterExit;
	}

	public void setKillProcessAfterExit(boolean isKillProcessAfterExit) {
		this.isKillProcessAfterExit = isKillProcessAfterExit;
	}

	public boolean isShowFormatName() {
		return isShowFormatName;
	}

	public void setShowFormatName(boolean isShowFormatName) {
		this.isShowFormatName = isShowFormatName;
	}

	public int getHomeKeySettingIndex() {
		return homeKeySettingIndex;
	}

	public void setHomeKeySettingIndex(int homeKeySettingIndex) {
		this.homeKeySettingIndex = homeKeySettingIndex;
	}

	public int getLanguageKeySettingIndex() {
		return languageKeySettingIndex;
	}

	public void setLanguageKeySettingIndex(int languageKeySettingIndex) {
		this.languageKeySettingIndex = languageKeySettingIndex;
	}

	public boolean isSoftDecodeDefault() {
		return isSoftDecodeDefault;
	}

	public void setSoftDecodeDefault(boolean isSoftDecodeDefault) {
		this.isSoftDecodeDefault = isSoftDecodeDefault;
	}

	public int getScreenRotationSettingIndex() {
		return screenRotationSettingIndex;
	}

	public void setScreenRotationSettingIndex(int screenRotationSettingIndex) {
		this.screenRotationSettingIndex = screenRotationSettingIndex;
	}

	public boolean isScreenRotation() {
		return isScreenRotation;
	}

	public void setScreenRotation(boolean isScreenRotation) {
		this.isScreenRotation = isScreenRotation;
	}

	public boolean isSavedBrightAndVolume() {
		return isSavedBrightAndVolume;
	}

	public void setSavedBrightAndVolume(boolean isSavedBrightAndVolume) {
		this.isSavedBrightAndVolume = isSavedBrightAndVolume;
	}

	public boolean isBackgroundPlay() {
		return isBackgroundPlay;
	}

	public void setBackgroundPlay(boolean isBackgroundPlay) {
		this.isBackgroundPlay = isBackgroundPlay;
	}

	public boolean isPlayAfterScreenOff() {
		return isPlayAfterScreenOff;
	}

	public void setPlayAfterScreenOff(boolean isPlayAfterScreenOff) {
		this.isPlayAfterScreenOff = isPlayAfterScreenOff;
	}

	public boolean isLockScreenOrientation() {
		return isLockScreenOrientation;
	}

	public void setLockScreenOrientation(boolean isLockScreenOrientation) {
		this.isLockScreenOrientation = isLockScreenOrientation;
	}

	public int getVolumeKeySettingIndex() {
		return volumeKeySettingIndex;
	}

	public void setVolumeKeySettingIndex(int volumeKeySettingIndex) {
		this.volumeKeySettingIndex = volumeKeySettingIndex;
	}

	public int getBrightnessSaveSettingIndex() {
		return brightnessSaveSettingIndex;
	}

	public void setBrightnessSaveSettingIndex(int brightnessSaveSettingIndex) {
		this.brightnessSaveSettingIndex = brightnessSaveSettingIndex;
	}

	public int getProgressStyleIndex() {
		return progressStyleIndex;
	}

	public void setProgressStyleIndex(int progressStyleIndex) {
		this.progressStyleIndex = progressStyleIndex;
	}

	public boolean isJustShowMediaFile() {
		return isJustShowMediaFile;
	}

	public void setJustShowMediaFile(boolean isJustShowMediaFile) {
		this.isJustShowMediaFile = isJustShowMediaFile;
	}

	public DataUpdate getDataUpdate() {
		// Created lazily, so this getter never returns null. After setDataUpdate(null), the next
		// call installs a new default DataUpdate rather than keeping the null.
		if (dataUpdate == null) {
			dataUpdate = new DataUpdate();
		}
		return dataUpdate;
	}

	/**
	 * Null is accepted here; see getDataUpdate() for what a later read returns.
	 */
	public void setDataUpdate(DataUpdate dataUpdate) {
		this.dataUpdate = dataUpdate;
	}

	public boolean isCheckNewOnlyWithWifi() {
		return checkNewOnlyWithWifi;
	}

	public void setCheckNewOnlyWithWifi(boolean checkNewOnlyWithWifi) {
		this.checkNewOnlyWithWifi = checkNewOnlyWithWifi;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getFastForWardTime() {
		return fastForWardTime;
	}

	public void setFastForWardTime(int fastForWardTime) {
		this.fastForWardTime = fastForWardTime;
	}

	public float getLastVolume() {
		return lastVolume;
	}

	public void setLastVolume(float lastVolume) {
		this.lastVolume = lastVolume;
	}

	public float getLastBrightness() {
		return lastBrightness;
	}

	public void setLastBrightness(float lastBrightness) {
		this.lastBrightness = lastBrightness;
	}

	public float getSpeedJumpInterval() {
		return speedJumpInterval;
	}

	public void setSpeedJumpInterval(float speedJumpInterval) {
		this.speedJumpInterval = speedJumpInterval;
	}

	public int getScanTypeSettingIndex() {
		return scanTypeSettingIndex;
	}

	public void setScanTypeSettingIndex(int scanTypeSettingIndex) {
		this.scanTypeSettingIndex = scanTypeSettingIndex;
	}

	public boolean isHideLockButton() {
		return isHideLockButton;
	}

	public void setHideLockButton(boolean isHideLockButton) {
		this.isHideLockButton = isHideLockButton;
	}

	public int getSaveScaleType() {
		return saveScaleType;
	}

	public void setSaveScaleType(int saveScaleType) {
		this.saveScaleType = saveScaleType;
	}

	public int getLastScaleType() {
		return lastScaleType;
	}

	public void setLastScaleType(int lastScaleType) {
		this.lastScaleType = lastScaleType;
	}

	public boolean isShowHistory() {
		return isShowHistory;
	}

	public void setShowHistory(boolean isShowHistory) {
		this.isShowHistory = isShowHistory;
	}

	public boolean isPlayAutomatically() {
		return isPlayAutomatically;
	}

	public void setPlayAutomatically(boolean isPlayAutomatically) {
		this.isPlayAutomatically = isPlayAutomatically;
	}

	public boolean isShowPlayTime() {
		return isShowPlayTime;
	}

	public void setShowPlayTime(boolean isShowPlayTime) {
		this.isShowPlayTime = isShowPlayTime;
	}
}
