package com.talrolio.android.nil.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lists the keys of MediaLibrary.mediaPath and lets the user pick rows. Delete, hide and restore
 * change that shared map in place. A false value means the entry is hidden and is drawn struck
 * through.
 */
public class ScanFileDisplayFragment extends Fragment {
    Activity activity;
    View rootView;
    ListView listView;
    TextView tip;
    LinearLayout bottom_layout;
    ListViewAdapter fileAdapter = null;
    ArrayList<String> list = new ArrayList<String>();
    HashMap<String, Boolean> selectMap = new HashMap<String, Boolean>();
    public HashMap<String, Boolean> originalList = new HashMap<String, Boolean>();
    TextView delete, hide, restore;

    /**
     * what 0 carries the selection map. The label reads "show" only when every selected entry is
     * hidden, so an empty selection gets "hide".
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!checkIsallHideFolder((HashMap<String, Boolean>) msg.obj))
                    hide.setText(R.string.hide);
                else hide.setText(R.string.show);
            }
        }
    };


    public static ScanFileDisplayFragment getInstance() {
        ScanFileDisplayFragment instance = new ScanFileDisplayFragment();
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Refreshes whenever the page becomes visible. This hint can arrive before onCreateView, which
     * is why refreshData checks its views and adapter for null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            refreshData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        initUI(inflater, container);
        refreshData();
        return rootView;
    }

    public void initUI(LayoutInflater inflater, ViewGroup container) {

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scanfile_fragment, null);

        listView = (ListView) rootView.findViewById(R.id.ListView01);

        tip = (TextView) rootView.findViewById(R.id.tip);
        bottom_layout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);

        delete = (TextView) rootView.findViewById(R.id.delete);
        delete.setOnClickListener(listener);

        hide = (TextView) rootView.findViewById(R.id.hide);
        hide.setOnClickListener(listener);

        restore = (TextView) rootView.findViewById(R.id.restore);
        restore.setOnClickListener(listener);

        // The adapter is kept across view recreation and reads list directly, so only the ListView
        // needs rebinding.
        if (fileAdapter == null) {
            fileAdapter = new ListViewAdapter(getActivity());
        }
        listView.setAdapter(fileAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap on the same row deselects it. A path missing from mediaPath is
                // never selected. The stored value is a copy of its flag at tap time.
                String path = list.get(position);
                if (selectMap == null)
                    selectMap = new HashMap<String, Boolean>();

                if (selectMap.containsKey(path)) {
                    selectMap.remove(path);
                } else {
                    if (MediaLibrary.mediaPath.containsKey(path)) {
                        selectMap.put(path, MediaLibrary.mediaPath.get(path));
                    }
                }
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

                Message msg = new Message();
                msg.what = 0;
                msg.obj = selectMap;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Rebuilds the row list from the mediaPath keys in the map's iteration order. It only ever
     * resets the label to "hide"; "show" is set by the handler alone. The tip shows only when the
     * map is empty.
     */
    private void refreshData() {
        if (MediaLibrary.mediaPath != null) {
            if (list != null && list.size() > 0)
                list.clear();

            Iterator<Map.Entry<String, Boolean>> iter = MediaLibrary.mediaPath.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Boolean> entry = iter.next();
                list.add(entry.getKey());
            }
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
            if (!checkIsallHideFolder(MediaLibrary.mediaPath)) {
                if (hide != null)
                    hide.setText(R.string.hide);
            }
            if (MediaLibrary.mediaPath.size() == 0) {
                if (tip != null && bottom_layout != null) {
                    tip.setVisibility(View.VISIBLE);
                }
            } else {
                if (tip != null && bottom_layout != null) {
                    tip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.delete) {
                delete();

            } else if (i == R.id.hide) {
                hideOrShow();

            } else if (i == R.id.restore) {
                restore();

            }
        }
    };

    /**
     * Does nothing with an empty selection. The selection is cleared before refreshing so no
     * removed path stays checked.
     */
    public void delete() {
        if (selectMap != null && selectMap.size() > 0) {
            if (MediaLibrary.mediaPath != null) {
                Iterator<Map.Entry<String, Boolean>> iter = selectMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Boolean> entry = iter.next();
                    String tempPath = entry.getKey();
                    if (MediaLibrary.mediaPath.containsKey(tempPath)) {
                        MediaLibrary.mediaPath.remove(tempPath);
                    }
                }
            }
            selectMap.clear();
            refreshData();
        }
    }

    /**
     * If every selected entry is hidden, all of them are set visible. Otherwise, including a mixed
     * selection, all are set hidden. The choice reads the values copied into selectMap when each
     * row was picked, not the current map.
     */
    public void hideOrShow() {
        if (selectMap != null && selectMap.size() > 0) {
            if (checkIsallHideFolder(selectMap)) {
                Iterator<Map.Entry<String, Boolean>> iter = selectMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Boolean> entry = iter.next();
                    String tempPath = entry.getKey();
                    MediaLibrary.mediaPath.put(tempPath, true);
                }
            } else {
                Iterator<Map.Entry<String, Boolean>> iter = selectMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Boolean> entry = iter.next();
                    String tempPath = entry.getKey();
                    MediaLibrary.mediaPath.put(tempPath, false);
                }
            }
            selectMap.clear();
            refreshData();
        }
    }

    /**
     * Replaces mediaPath with originalList even when nothing is selected, so originalList must
     * already hold the full set.
     */
    public void restore() {
        if (MediaLibrary.mediaPath != null) {
            MediaLibrary.mediaPath.clear();
            MediaLibrary.mediaPath.putAll(originalList);
        }
        selectMap.clear();
        refreshData();
    }

    /**
     * The row path comes from the button tag. Checking adds it only if mediaPath has it;
     * unchecking removes it.
     */
    CompoundButton.OnCheckedChangeListener checklistener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() != null) {
                String path = "" + buttonView.getTag().toString();
                if (isChecked) {
                    if (selectMap == null)
                        selectMap = new HashMap<String, Boolean>();
                    if (!selectMap.containsKey(path)) {
                        if (MediaLibrary.mediaPath.containsKey(path)) {
                            selectMap.put(path, MediaLibrary.mediaPath.get(path));
                        }
                    }
                } else {
                    if (selectMap != null && selectMap.containsKey(path)) {
                        selectMap.remove(path);
                    }
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = selectMap;
                mHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Returns true only when the map is non-empty and no entry with a non-null key has the value
     * true. A null or empty map gives false. Values must be non-null, since each one is unboxed.
     */
    public boolean checkIsallHideFolder(HashMap<String, Boolean> map) {
        if (map != null && map.size() > 0) {
            Iterator<Map.Entry<String, Boolean>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Boolean> entry = iter.next();
                String tempPath = entry.getKey();
                if (tempPath != null) {

                    if (entry.getValue()) {
                        return false;

                    }
                }
            }
            return true;
        }
        return false;
    }


    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListViewAdapter(Activity mActivity) {
            inflater = LayoutInflater.from(mActivity);

        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call and the views are looked up again, even for
            // recycled rows.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate( R.layout.dialog_playlist_item, parent, false);
            }
            holder.name = (TextView) convertView.findViewById(R.id.playlist_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.check_hide);
            holder.check.setVisibility(View.GONE);

            holder.img = (ImageView) convertView.findViewById(R.id.check);
            holder.img.setVisibility(View.VISIBLE);

            String folderPath = list.get(position);

            holder.name.setText(folderPath);
            // Clearing the strike-through bit first stops a recycled row from keeping an old one.
            holder.name.getPaint().setFlags(holder.name.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            if (MediaLibrary.mediaPath.containsKey(folderPath)) {
                if (!MediaLibrary.mediaPath.get(folderPath)) {
                    holder.name.getPaint().setFlags(holder.name.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            holder.name.setTextColor(getResources().getColor(R.color.material_message_color));


            // setFlags above also cleared anti-aliasing, so it is turned back on here.
            holder.name.getPaint().setAntiAlias(true);
            holder.img.setFocusable(false);
            if (selectMap != null && selectMap.containsKey(folderPath)) {
                holder.img.setBackgroundResource(R.drawable.checked);

            } else
                holder.img.setBackgroundResource(R.drawable.unchecked);

            return convertView;
        }

        public class ViewHolder {
            public TextView name;
            public CheckBox check;
            public ImageView img;
        }
    }
}
