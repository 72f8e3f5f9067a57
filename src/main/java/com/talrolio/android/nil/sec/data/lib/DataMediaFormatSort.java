package com.talrolio.android.nil.sec.data.lib;

import com.talrolio.android.nil.ui.adapter.MediaFormatAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class DataMediaFormatSort {
    /**
     * Reorders the list in place by formatName using the default locale's collation rather than
     * code-point order. Entries are looked up again by name, so formatName is expected to be
     * unique within the list.
     */
    public void sortByName(ArrayList<MediaFormatAdapter.DataMediaFormat> list) {
        ArrayList<String> namesArray = new ArrayList<>();
        HashMap<String, MediaFormatAdapter.DataMediaFormat> map = new HashMap<>();
        Collator collator = Collator.getInstance(Locale.getDefault()); // 使用默认区域设置的排序规则
        for (MediaFormatAdapter.DataMediaFormat f : list) {
            namesArray.add(f.formatName);
            map.put(f.formatName, f);
        }
        Collections.sort(namesArray, collator);

        list.clear();
        for (String name : namesArray) {
            list.add(map.get(name));
        }
    }
}
