package com.talrolio.android.nil.entrance;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrolio.android.nil.library.MediaLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The media types to scan, each with a check box (all checked until a choice is saved). Leaving
 * the screen saves the choice (MediaLibrary.writeScanTypeList); Setting then offers a rescan
 * when it differs from the types in use.
 */
public class FileTypeListActivity extends ListActivity {
	private final ArrayList<String> types = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, Boolean> saved = MediaLibrary.readScanTypeList(this);
		MediaLibrary.initFormatMap();
		types.addAll(MediaLibrary.formatMap.keySet());
		if (saved != null) {
			for (String type : saved.keySet()) {
				if (!types.contains(type)) {
					types.add(type);
				}
			}
		}
		Collections.sort(types);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, types));
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < types.size(); i++) {
			list.setItemChecked(i, saved == null || Boolean.TRUE.equals(saved.get(types.get(i))));
		}
	}

	@Override
	public void finish() {
		HashMap<String, Boolean> typeMap = new HashMap<String, Boolean>();
		ListView list = getListView();
		for (int i = 0; i < types.size(); i++) {
			typeMap.put(types.get(i), list.isItemChecked(i));
		}
		MediaLibrary.writeScanTypeList(this, typeMap);
		setResult(RESULT_OK);
		super.finish();
	}
}
