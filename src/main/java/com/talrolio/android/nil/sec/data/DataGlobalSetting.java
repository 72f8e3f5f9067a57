package com.talrolio.android.nil.sec.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Settings object that implements Serializable, so every field is saved with it, including
 * DataSort and DataQuestionnaire, which must also be Serializable when not null.
 */
public class DataGlobalSetting implements Serializable {
    private int sortTypeIndex = 0;
    private int listStyleIndex;
    private String lastPlayedVideoPath;//最后播放的视频的完整路径，删除的情况要处理
    private ArrayList<String> lastPlayedVideoPathList=new ArrayList<String>();
    private ArrayList<String>lastPlayedPathList=new ArrayList<String>();
    private String lastClickedFolderPath;
    private String lastClickedPath=null;
    private String lastClickedPlayListPath=null;
    private String lastClickedPlayListVideoPath=null;
    private boolean isSortDesc=true;
    private boolean showFullRefreshDialog=true;
    private boolean needShowPaymentNotify = true;
    private boolean neverShowNetworkTip=false;
    private DataSort dataSort;
    /**
     * Possible values of localListDisplayType; the field starts at the default.
     */
    public static final int LocalListDisplayTypeDefault=0;
    public static final int LocalListDisplayTypeMultipleDir=1;
    private int localListDisplayType=LocalListDisplayTypeDefault;
    private boolean notifyMeNewMediaAppWasFound=false;
    private boolean hasShowAppCacheDialog=false;
    private int localTabIndex=0;
    private int themeIndex=0;
    private String skinPath=null;
    private int skinRemainingDays=0;
    private boolean hasShowMeInvitationTip=false;
    private boolean needShowFloatPermission=true;
    private boolean needShowFloatPermissionDialog=true;
    private boolean speedShortcutWindowVisible=false;
    private boolean hasShowLongPressPlayNextTip=false;
    /**
     * Seconds since the epoch; 0 makes the delayed-video dialog due on the first check.
     */
    private int lastVideoDialogShowedTime = 0;
    private boolean useSameSpeed=false;
    private float globalPlaySpeed=1f;
    private boolean hasShowPlayerSettingTip = false;
    private boolean hasShowHardwareDecodeNote=false;
    private String externalSDCardUri=null;
    public DataSort getDataSort() {
        return dataSort;
    }

    public void setDataSort(DataSort dataSort) {
        this.dataSort = dataSort;
    }

    public int getSortTypeIndex() {
        return sortTypeIndex;
    }

    public void setSortTypeIndex(int sortTypeIndex) {
        this.sortTypeIndex = sortTypeIndex;
    }

    public int getListStyleIndex() {
        return listStyleIndex;
    }

    public void setListStyleIndex(int listStyleIndex) {
        this.listStyleIndex = listStyleIndex;
    }

    public String getLastPlayedVideoPath() {
        return lastPlayedVideoPath;
    }

    public void setLastPlayedVideoPath(String lastPlayedVideoPath) {
        // Null paths and paths ending in ".mboept" are ignored, so neither the current path nor
        // the history changes for them.
        if (lastPlayedVideoPath == null || lastPlayedVideoPath.endsWith(".mboept")) {
            return;
        }
        this.lastPlayedVideoPath = lastPlayedVideoPath;
        if (lastPlayedVideoPathList == null) {
            lastPlayedVideoPathList = new ArrayList<String>();
        }
        if (lastPlayedVideoPathList != null) {
            // Removing during a for-each is allowed only because the loop breaks right after,
            // which avoids ConcurrentModificationException; at most one earlier copy exists while
            // every add goes through here.
            for (String tmpStr : lastPlayedVideoPathList
                    ) {
                if (tmpStr.equals(lastPlayedVideoPath)) {
                    lastPlayedVideoPathList.remove(tmpStr);
                    break;
                }
            }
        }
        // The newest path always goes to index 0 and appears once; with [b, a], playing a gives
        // [a, b].
        lastPlayedVideoPathList.add(0, lastPlayedVideoPath);
    }

    public ArrayList<String> getLastPlayedPathList() {
        return lastPlayedPathList;
    }

    public ArrayList<String> getLastPlayedVideoPathList() {
        return lastPlayedVideoPathList;
    }

    public void removePlayedPath(String oldPath) {
        if (oldPath != null) {
            if (lastPlayedPathList != null) {
                lastPlayedPathList.remove(oldPath);
            }
            if (lastPlayedVideoPathList != null) {
                lastPlayedVideoPathList.remove(oldPath);
            }
            // When the current path is removed, the newest remaining history entry takes its
            // place, or an empty string (not null) when none is left.
            if (oldPath.equals(lastPlayedVideoPath)) {
                if (lastPlayedVideoPathList == null || lastPlayedVideoPathList.isEmpty()) {
                    lastPlayedVideoPath = "";
                } else {
                    lastPlayedVideoPath = lastPlayedVideoPathList.get(0);
                }
            }
        }
    }
    public void setLastPlayedVideoPathList(ArrayList<String> lastPlayedVideoPathList) {
        if (lastPlayedVideoPathList != null) {
            // Walks from the end so that removing by index does not shift entries that have not
            // been checked yet; this edits the caller's list in place.
            for (int i = lastPlayedVideoPathList.size() - 1; i >= 0; i--) {
                String path = lastPlayedVideoPathList.get(i);
                if (path != null && path.endsWith(".mboept")) {
                    lastPlayedVideoPathList.remove(i);
                }
            }
        }
        // A null or empty argument leaves lastPlayedPathList as it was.
        if (lastPlayedVideoPathList != null && lastPlayedVideoPathList.size() > 0) {
            if(this.lastPlayedPathList!=null&&this.lastPlayedPathList!=lastPlayedVideoPathList&&lastPlayedPathList.size()>0){
                // Clearing empties the old list object itself, so any reference obtained earlier
                // from getLastPlayedPathList becomes empty too.
                this.lastPlayedPathList.clear();
            }
            // From here on the caller's list is shared, not copied; later changes on either side
            // are visible to both.
            this.lastPlayedPathList = lastPlayedVideoPathList;
        }
    }

    public String getLastClickedFolderPath() {
        return lastClickedFolderPath;
    }

    public void setLastClickedFolderPath(String lastClickedFolderPath) {
        this.lastClickedFolderPath = lastClickedFolderPath;
    }

    public boolean isSortDesc() {
        return isSortDesc;
    }

    public void setSortDesc(boolean sortDesc) {
        isSortDesc = sortDesc;
    }

    public boolean isShowFullRefreshDialog() {
        return showFullRefreshDialog;
    }

    public void setShowFullRefreshDialog(boolean showFullRefreshDialog) {
        this.showFullRefreshDialog = showFullRefreshDialog;
    }

    public boolean isNeedShowFloatPermission() {
        return needShowFloatPermission;
    }

    public void setNeedShowFloatPermission(boolean needShowFloatPermission) {
        this.needShowFloatPermission = needShowFloatPermission;
    }

    public boolean isSpeedShortcutWindowVisible() {
        return speedShortcutWindowVisible;
    }

    public void setSpeedShortcutWindowVisible(boolean speedShortcutWindowVisible) {
        this.speedShortcutWindowVisible = speedShortcutWindowVisible;
    }

    public boolean isHasShowLongPressPlayNextTip() {
        return hasShowLongPressPlayNextTip;
    }

    public void setHasShowLongPressPlayNextTip(boolean hasShowLongPressPlayNextTip) {
        this.hasShowLongPressPlayNextTip = hasShowLongPressPlayNextTip;
    }

    public boolean isNeedShowFloatPermissionDialog() {
        return needShowFloatPermissionDialog;
    }

    public void setNeedShowFloatPermissionDialog(boolean needShowFloatPermissionDialog) {
        this.needShowFloatPermissionDialog = needShowFloatPermissionDialog;
    }

    public boolean isHasShowHardwareDecodeNote() {
        return hasShowHardwareDecodeNote;
    }

    public void setHasShowHardwareDecodeNote(boolean hasShowHardwareDecodeNote) {
        this.hasShowHardwareDecodeNote = hasShowHardwareDecodeNote;
    }

    public boolean isNeedShowVideoDelayedDialog() {
        // 24*60*60*30 = 2,592,000 seconds, which is 30 days; the stored time must be in seconds,
        // not milliseconds. Stored 1,000,000 and now 3,600,001 gives 2,600,001, which is greater,
        // so this returns true.
        return  ((int)(System.currentTimeMillis()/1000))-lastVideoDialogShowedTime>24*60*60*30;
    }

    private DataQuestionnaire dataQuestionnaire;
    public DataQuestionnaire getDataQuestionnaire() {
        return dataQuestionnaire;
    }

    public void setDataQuestionnaire(DataQuestionnaire dataQuestionnaire) {
        this.dataQuestionnaire = dataQuestionnaire;
    }

    public boolean isUseSameSpeed() {
        return useSameSpeed;
    }

    public void setUseSameSpeed(boolean useSameSpeed) {
        this.useSameSpeed = useSameSpeed;
    }

    public float getGlobalPlaySpeed() {
        return globalPlaySpeed;
    }

    public void setGlobalPlaySpeed(float globalPlaySpeed) {
        this.globalPlaySpeed = globalPlaySpeed;
    }

    public void setLastVideoDialogShowedTime(int lastVideoDialogShowedTime) {
        this.lastVideoDialogShowedTime = lastVideoDialogShowedTime;
    }

    public boolean isNeedShowPaymentNotify() {
        return needShowPaymentNotify;
    }

    public void setNeedShowPaymentNotify(boolean needShowPaymentNotify) {
        this.needShowPaymentNotify = needShowPaymentNotify;
    }

    public boolean isHasShowPlayerSettingTip() {
        return hasShowPlayerSettingTip;
    }

    public void setHasShowPlayerSettingTip(boolean hasShowPlayerSettingTip) {
        this.hasShowPlayerSettingTip = hasShowPlayerSettingTip;
    }

    public int getLastVideoDialogShowedTime() {
        return lastVideoDialogShowedTime;
    }

    public boolean isNeverShowNetworkTip() {
        return neverShowNetworkTip;
    }

    public void setNeverShowNetworkTip(boolean neverShowNetworkTip) {
        this.neverShowNetworkTip = neverShowNetworkTip;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public int getSkinRemainingDays() {
        return skinRemainingDays;
    }

    public void setSkinRemainingDays(int skinRemainingDays) {
        this.skinRemainingDays = skinRemainingDays;
    }

    public boolean isHasShowMeInvitationTip() {
        return hasShowMeInvitationTip;
    }

    public void setHasShowMeInvitationTip(boolean hasShowMeInvitationTip) {
        this.hasShowMeInvitationTip = hasShowMeInvitationTip;
    }

    public String getLastClickedPath() {
        return lastClickedPath;
    }

    public void setLastClickedPath(String lastClickedPath) {
        this.lastClickedPath = lastClickedPath;
    }

    public String getLastClickedPlayListPath() {
        return lastClickedPlayListPath;
    }

    public void setLastClickedPlayListPath(String lastClickedPlayListPath) {
        this.lastClickedPlayListPath = lastClickedPlayListPath;
    }

    public String getLastClickedPlayListVideoPath() {
        return lastClickedPlayListVideoPath;
    }

    public void setLastClickedPlayListVideoPath(String lastClickedPlayListVideoPath) {
        this.lastClickedPlayListVideoPath = lastClickedPlayListVideoPath;
    }

    public String getExternalSDCardUri() {
        return externalSDCardUri;
    }

    public void setExternalSDCardUri(String externalSDCardUri) {
        this.externalSDCardUri = externalSDCardUri;
    }

    public int getLocalListDisplayType() {
        return localListDisplayType;
    }

    public void setLocalListDisplayType(int localListDisplayType) {
        this.localListDisplayType = localListDisplayType;
    }

    public boolean isHasShowAppCacheDialog() {
        return hasShowAppCacheDialog;
    }

    public void setHasShowAppCacheDialog(boolean hasShowAppCacheDialog) {
        this.hasShowAppCacheDialog = hasShowAppCacheDialog;
    }

    public boolean isNotifyMeNewMediaAppWasFound() {
        return notifyMeNewMediaAppWasFound;
    }

    public void setNotifyMeNewMediaAppWasFound(boolean notifyMeNewMediaAppWasFound) {
        this.notifyMeNewMediaAppWasFound = notifyMeNewMediaAppWasFound;
    }

    public int getLocalTabIndex() {
        return localTabIndex;
    }

    public void setLocalTabIndex(int localTabIndex) {
        this.localTabIndex = localTabIndex;
    }
}
