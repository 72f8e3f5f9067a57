package com.talrolio.android.nil;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Chooses the videos of the library to play after the device starts. The choice is kept as
 * "boot_play_list", which BootReceiver hands to MainActivity after boot.
 */
public class PlayAfterBootActivity extends ListActivity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private DataSaveLib dataSaveLib;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataSaveLib = new DataSaveLib(this, "", "boot_play_list");
		ArrayList<String> selected = (ArrayList<String>) dataSaveLib.getData();
		if (MediaLibrary.mediaHashMap == null) {
			MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(this);
		}
		if (MediaLibrary.mediaHashMap != null) {
			paths.addAll(MediaLibrary.mediaHashMap.keySet());
		}
		if (selected != null) {
			for (String path : selected) {
				if (!paths.contains(path)) {
					paths.add(path);
				}
			}
		}
		Collections.sort(paths);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < paths.size(); i++) {
			list.setItemChecked(i, selected != null && selected.contains(paths.get(i)));
		}
	}

	@Override
	public void finish() {
		ArrayList<String> selected = new ArrayList<String>();
		ListView list = getListView();
		for (int i = 0; i < paths.size(); i++) {
			if (list.isItemChecked(i)) {
				selected.add(paths.get(i));
			}
		}
		dataSaveLib.saveData(selected);
		super.finish();
	}
}
