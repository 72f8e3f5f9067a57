package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds the paths in addPathList to an existing system playlist or to a new one, and reports the
 * result through dialogActionListener with action 1115.
 */
public class DialogAddToPlaylist extends DialogLibBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    public static final String DATA_KEY_PLAYLIST_PATH = "DATA_KEY_PLAYLIST_PATH";

    LinearLayout dialogLayout;
    EditText dialog_add_edit;
    CheckBox dialog_add_checkbox_new;
    ListView dialog_add_exist_list;
    TextView dialog_add_cancel;
    TextView dialog_add_ok;

    ArrayList<String> pathList = new ArrayList<String>();
    ArrayList<String> addPathList = new ArrayList<String>();
    PlayListAdapter playListAdapter;


    /**
     * This constructor leaves addPathList empty; fill it with initSetList before OK is pressed,
     * because the new-list branch reads its first element.
     */
    public DialogAddToPlaylist(Context context) {
        this.context = context;
        pathList = PlaylistActivity.getSystemPlayList(context);
        // A null result becomes an empty list so that initViews can iterate over it.
        if (pathList == null) {
            pathList = new ArrayList<String>();
        }
    }

    public DialogAddToPlaylist(Context context, ArrayList<DataVideo> videolist) {
        super();

        this.context = context;
        if (videolist.size() > 0) {
            for (DataVideo v : videolist) {
                addPathList.add(v.filefullpath);
            }
        }
        pathList = PlaylistActivity.getSystemPlayList(context);
        if (pathList == null) {
            pathList = new ArrayList<String>();
        }
    }

    /**
     * Appends to any paths taken from the constructor; duplicates are kept.
     */
    public void initSetList(ArrayList<String> list) {
        addPathList.addAll(list);
    }

    /**
     * Rebuilt on every showDialog, so every row starts unchecked each time.
     */
    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_add_to_playlist, null);
        dialog_add_edit = (EditText) dialogLayout.findViewById(R.id.dialog_add_edit);
        dialog_add_checkbox_new = (CheckBox) dialogLayout.findViewById(R.id.dialog_add_checkbox_new);
        dialog_add_exist_list = (ListView) dialogLayout.findViewById(R.id.dialog_add_exist_list);
        playListAdapter = new PlayListAdapter(context);
        dialog_add_exist_list.setAdapter(playListAdapter);
        dialog_add_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_add_cancel);
        dialog_add_ok = (TextView) dialogLayout.findViewById(R.id.dialog_add_ok);

        dialog_add_cancel.setOnClickListener(this);
        dialog_add_ok.setOnClickListener(this);
        dialog_add_checkbox_new.setOnClickListener(this);
        dialog_add_edit.setOnClickListener(this);

        //theme
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_add_ok, "textColor", R.color.main_color);
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_add_checkbox_new, "button", R.drawable.list_btn_check);
        GlobalUtils.dynamicAddImageViewToActivity(context, dialogLayout.findViewById(R.id.dialog_add_title), "textColor", R.color.main_color);

        ArrayList<PlayListData> dataList = new ArrayList<PlayListData>();
        for (String listPath : pathList) {
            PlayListData data = new PlayListData();
            data.playListItemPath = listPath;
            data.isChecked = false;
            dataList.add(data);
        }
        playListAdapter.setData(dataList);

        dialog_add_exist_list.setOnItemClickListener(this);
    }

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if (cancelable) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        if (GlobalUtils.screenSize >= 7) {
            // The integer division happens after the multiplication. For a 1920 by 1080 screen at
            // size 7 or more, this gives 1920*20/36 = 1066 and 1080*15/64 = 253. Below 7 it gives
            // 1493 and 337.
            setDialogSize(GlobalUtils.screenHeight * 20 / 36, GlobalUtils.screenWidth * 15 / 64);
        } else {
            setDialogSize(GlobalUtils.screenHeight * 28 / 36, GlobalUtils.screenWidth * 20 / 64);
        }

        dialog.show();
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                // A second argument of 2 means cancelled; onClick sends 1 along with the chosen
                // list.
                dialogActionListener.onAction(DIALOG_ID_ADD_TO_PLAYLIST, ACTION_ID_CANCEL, null);
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == dialog_add_checkbox_new) {
            if (isChecked) {
                playListAdapter.check(-1);
            } else {
                buttonView.setChecked(true);
                return;
            }
        } else {
            // Row checkboxes carry their position as a tag, set in getView. isChecked is ignored,
            // so tapping a checked row's box keeps it selected after the redraw.
            Object tag = buttonView.getTag();
            if (tag != null) {
                int position = GlobalUtils.parseInt(tag.toString());
                playListAdapter.check(position);
                dialog_add_checkbox_new.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_add_cancel) {
            cancelDialog();
        } else if (v == dialog_add_ok) {
            String dst_list = "";
            if (dialog_add_checkbox_new.isChecked()) {
                //create new list
                String listName = dialog_add_edit.getText().toString();
                if (listName == null || listName.equals("")) {
                    Toast.makeText(context, context.getString(R.string.dialog_rename_invalid_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed name goes to createM3U unchanged; that call also receives the first
                // path, so addPathList must not be empty.
                dst_list = PlayListManager.createM3U(listName.toString(), addPathList.get(0), context.getApplicationContext());
            } else {
                //get selected list
                dst_list = playListAdapter.getCheckedPath();
            }
            Log.d("[playList]", dst_list);
            //add to the selected list; the first file is already in a newly created list

            int startIndex = dialog_add_checkbox_new.isChecked() ? 1 : 0;
            for (int i = startIndex; i < addPathList.size(); i++) {
                PlayListManager.addFile2M3U(addPathList.get(i), dst_list);
            }
            //return
            HashMap<String, Object> data = new HashMap<String, Object>();
            // Listeners read the target playlist path under the key "dst_list".
            data.put("dst_list", dst_list);
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_ADD_TO_PLAYLIST, ACTION_ID_OK, data);
            }
            dialog.dismiss();
        } else if (v == dialog_add_checkbox_new) {
            dialog_add_checkbox_new.setChecked(true);
            playListAdapter.check(-1);
        } else if (v == dialog_add_edit) {
            // Tapping the name field means a new list is wanted, so any existing-list selection is
            // cleared.
            dialog_add_checkbox_new.setChecked(true);
            playListAdapter.check(-1);
        }
    }

    //playListAdapter
    class PlayListData {
        String playListItemPath;
        boolean isChecked = false;
    }

    class PlayListAdapter extends MoboBaseAdapter<PlayListData> {
        /**
         * -1 means no existing list is selected and the new-list option is in use.
         */
        int checkedIndex = -1;

        public PlayListAdapter(Context context) {
            super(context);
        }

        /**
         * Single choice: only the row at position is checked, and -1 clears every row.
         */
        public void check(int position) {
            this.checkedIndex = position;
            for (int i = 0; i < dataList.size(); i++) {
                PlayListData data = dataList.get(i);
                if (i == position) {
                    data.isChecked = true;
                } else {
                    data.isChecked = false;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Needs checkedIndex to be 0 or more, which means a row has been chosen.
         */
        public String getCheckedPath() {
            return ((PlayListData) getItem(checkedIndex)).playListItemPath;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and every row is inflated again, so each row's tag and
            // listener always match its current position.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adp_dialog_single_choice, null);

            PlayListData d = (PlayListData) getItem(position);

            TextView title = (TextView) itemView.findViewById(R.id.adp_dsc_title);
            CheckBox choice = (CheckBox) itemView.findViewById(R.id.adp_dsc_single_choice);
            choice.setButtonDrawable(R.drawable.list_btn_check);
            String itemTitle = d.playListItemPath;
            // Shows only the file name, so "/sdcard/lists/a.m3u" becomes "a.m3u"; a path with no
            // slash is shown as it is.
            if (itemTitle.contains("/")) {
                itemTitle = itemTitle.substring(d.playListItemPath.lastIndexOf("/") + 1);
            }
            title.setText(itemTitle);

            // The checked state is set before the listener is attached, so it does not trigger
            // onCheckedChanged.
            choice.setChecked(d.isChecked);

            itemView.setPadding(0, 10, 0, 10);
            choice.setTag(position);
            // Keeping the checkbox unfocusable lets the ListView still deliver onItemClick for
            // taps on the row.
            choice.setFocusable(false);
            choice.setOnCheckedChangeListener(DialogAddToPlaylist.this);


            //theme
            GlobalUtils.dynamicAddImageViewToActivity(DialogAddToPlaylist.this.context, choice, "button", R.drawable.list_btn_check);

            return itemView;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog_add_checkbox_new.setChecked(false);
        playListAdapter.check(position);
    }
}
