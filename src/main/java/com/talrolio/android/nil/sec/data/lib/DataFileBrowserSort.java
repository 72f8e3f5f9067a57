package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.sec.data.DataFileBrowser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DataFileBrowserSort {

    /**
     * Sorts a copy and then replaces the contents, so the caller's list object keeps its identity.
     */
    public void sortByName(ArrayList<DataFileBrowser> list) {
        ArrayList<DataFileBrowser> arrayList= new ArrayList<DataFileBrowser>(list);
        MyComparator comp = new MyComparator();
        Collections.sort(arrayList, comp);
        list.clear();
        list.addAll(arrayList);
    }

    class MyComparator implements Comparator<DataFileBrowser> {
        @Override
        public int compare(DataFileBrowser former, DataFileBrowser latter) {
            // Null elements compare equal to anything. "" + name turns a null name into the text
            // "null", which is ordered by the default locale's Collator.
            if (former != null && latter != null) {
                String first_former_string = "" + former.name;
                String first_latter_string = "" + latter.name;
                return Collator.getInstance(Locale.getDefault()).compare(first_former_string, first_latter_string);
            }
            return 0;
        }
    }
}
