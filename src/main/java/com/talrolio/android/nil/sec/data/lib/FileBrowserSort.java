package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataFileBrowser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowserSort {

    //按名字升序排列
    public void sortByName(ArrayList<DataFileBrowser> list){

        MyComparator comp = new MyComparator();
        // Sorts the given list in place.
        Collections.sort(list, comp);
    }

    class MyComparator implements Comparator<DataFileBrowser> {
        public int compare(DataFileBrowser former, DataFileBrowser latter) {
            // Case-insensitive. Null elements compare equal to anything, and a null name sorts as
            // the text "null".
            if (former!=null&&latter!=null) {
                String first_former_string = ""+ former.name;
                String first_latter_string = ""+ latter.name;
                return first_former_string.compareToIgnoreCase(first_latter_string);
            }
            return 0;
        }
    }
}
