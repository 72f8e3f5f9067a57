package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataFolderSort {

    /** 从小到大   */
    public void sortByName(CopyOnWriteArrayList<DataFolder> list) {
        // Sorted as a plain copy and written back with clear and then addAll. These are two
        // separate steps, so a concurrent reader can briefly see an empty list.
        ArrayList<DataFolder> arrayList= new ArrayList<DataFolder>(list);
        MyComparator comp = new MyComparator();
        Collections.sort(arrayList, comp);
        list.clear();
        list.addAll(arrayList);
    }

    class MyComparator implements Comparator<DataFolder> {
        public int compare(DataFolder former, DataFolder latter) {
            // Case-insensitive order. Null elements compare equal to anything, and a null folder
            // name sorts as "null".
            if (former != null && latter != null) {
                String first_former_string = "" + former.getFolderName();
                String first_latter_string = "" + latter.getFolderName();
                return first_former_string.compareToIgnoreCase(first_latter_string);
            }
            return 0;
        }
    }
}
