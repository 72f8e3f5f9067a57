package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/**
 * Sort order of a list: the sort type index and whether it runs descending. Saved inside
 * DataGlobalSetting, so it is Serializable.
 */
public class DataSort implements Serializable {
    public int sortTypeIndex = 0;
    public boolean isSortDesc = true;

    public DataSort() {
    }

    /**
     * Returns a new DataSort holding the same values, so a dialog can change the copy.
     */
    public DataSort cloneData() {
        DataSort dataSort = new DataSort();
        dataSort.sortTypeIndex = sortTypeIndex;
        dataSort.isSortDesc = isSortDesc;
        return dataSort;
    }
}
