package com.talrolio.android.nil.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.MediaFormatAdapter;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Lets the user set the decode mode for a single format or for all formats at once, and add new
 * formats.
 */
public class MediaFormatActivity extends BaseActivity {
    ImageView back, search, menu, add;
    ListView media_format_list;

    MediaFormatAdapter mediaFormatAdapter;

    MediaFormatAdapter.DataMediaFormat mediaFormat = null;

    HashMap<String, Integer> formatMap = new HashMap<>();

    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatMap.putAll(LocalDecodeModelLib.getInstance(this).getFormatMap());
        initViews();
    }

    void  initViews() {
        setContentView(R.layout.activity_media_format);

        back = (ImageView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);
        menu = (ImageView) findViewById(R.id.menu1);
        add = (ImageView) findViewById(R.id.add);
        title = (TextView) findViewById(R.id.title);

        media_format_list = (ListView) findViewById(R.id.media_format_list);
        mediaFormatAdapter = new MediaFormatAdapter(this);
        media_format_list.setAdapter(mediaFormatAdapter);
        media_format_list.setOnItemClickListener(onItemClickListener);
        mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(this).getFormatMap());

        search.setVisibility(View.GONE);
        add.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.setting_media_format_title));
        if (back != null && menu != null && add != null) {
            back.setOnClickListener(onClickListener);
            menu.setOnClickListener(onClickListener);
            add.setOnClickListener(onClickListener);
            back.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Changes made on this screen are only written out when the activity stops.
        LocalDecodeModelLib.getInstance(this).saveData(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == back) {
                finish();
            } else if (view == menu) {
                ListPopWindow listPopWindow = null;
                // All entries except the last of media_format_option are copied into a fixed array
                // of 3. The resource must hold at most 4 entries; with fewer, the unused slots
                // stay null.
                String[] menu_string = new String[3];
                for (int i = 0 ; i < getResources().getStringArray(R.array.media_format_option).length-1 ; i++) {
                    menu_string[i] = getResources().getStringArray(R.array.media_format_option)[i];
                }
                listPopWindow = new ListPopWindow(MediaFormatActivity.this, menu_string);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBackgroundColor(getResources().getColor(R.color.white));
                listPopWindow.setListTextColor(getResources().getColor(R.color.black));
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setListPopWindowListener(listPopWindowListener, 0);
                // The third argument is screenHeight * 14 / 36 in integer math. For example, 1920
                // * 14 = 26880, and 26880 / 36 = 746.
                listPopWindow.showPopWindow(menu, true, GlobalUtils.screenHeight*14/36, ViewGroup.LayoutParams.WRAP_CONTENT);

            } else if (view == add) {
                DialogRename rename = new DialogRename(MediaFormatActivity.this);
                rename.setAddMediaFormat(true);
                rename.setDialogActionListener(dialogActionListener);
                rename.setTitle(getString(R.string.dialog_playlist_add));
                rename.showDialog();
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Remembered for onAction, which changes this format's mode when the dialog returns.
            mediaFormat = (MediaFormatAdapter.DataMediaFormat) mediaFormatAdapter.getItem(position);
            String[] items = new String[]{
                    getString(R.string.setting_mf_type_hard), getString(R.string.setting_mf_type_soft), getString(R.string.setting_mf_type_close)
            };
            // The item order hard, soft, close must match the index mapping in onAction. Action id
            // 1119 routes the result there.
            DialogSingleChoice singleChoice = new DialogSingleChoice(MediaFormatActivity.this, items, mediaFormat.status, DialogLibBase.DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS);
            singleChoice.setDialogActionListener(dialogActionListener);
            singleChoice.showDialog();
        }
    };

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int action, HashMap<String, Object> hashMap) {
            // Both branches act only on OK.
            if (action == DialogLibBase.ACTION_ID_OK) {
                if (DialogLibBase.DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS == dialogId && hashMap.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
                    int ret = GlobalUtils.parseInt(hashMap.get("DIALOG_DATA_KEY_SELECT_INDEX").toString());
                    // Hard is the fallback for any index outside 0 to 2.
                    int mode = LocalDecodeModelLib.decode_mode_hard;

                    if (ret == 0) {
                        mode = LocalDecodeModelLib.decode_mode_hard;
                    } else if (ret == 1) {
                        mode = LocalDecodeModelLib.decode_mode_soft;
                    } else if (ret == 2) {
                        mode = LocalDecodeModelLib.decode_mode_closed;
                    }
                    LocalDecodeModelLib.getInstance(MediaFormatActivity.this).changeDecodeMode(mediaFormat.formatName, mode);
                    // The adapter is reloaded from LocalDecodeModelLib after each change so the
                    // list shows the stored modes.
                    mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(MediaFormatActivity.this).getFormatMap());
                } else if (dialogId == DialogLibBase.DIALOG_ID_RENAME && hashMap.containsKey("DATA_KEY_NEW_NAME")) {
                    String newName = hashMap.get("DATA_KEY_NEW_NAME").toString();
                    LocalDecodeModelLib.getInstance(MediaFormatActivity.this).addFormat(newName);
                    mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(MediaFormatActivity.this).getFormatMap());
                }
            }
        }
    };

    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onClickHeader(int i) {

        }

        @Override
        public void onClickFoot(int i) {

        }

        @Override
        public void onSelect(int popWindowId, int position, boolean isSelect) {
            // Menu positions map like the dialog: 0 is hard, 1 is soft, 2 is closed.
            if (position == 0) {
                changeDecodeMode(LocalDecodeModelLib.decode_mode_hard);
            } else if (position == 1) {
                changeDecodeMode(LocalDecodeModelLib.decode_mode_soft);
            } else if (position == 2) {
                changeDecodeMode(LocalDecodeModelLib.decode_mode_closed);
            }
        }
    };

    void changeDecodeMode(int mode) {
        // Applies the same mode to every format currently in the map, then refreshes the list
        // once.
        for (String format : LocalDecodeModelLib.getInstance(this).getFormatMap().keySet()) {
            LocalDecodeModelLib.getInstance(this).changeDecodeMode(format, mode);
        }
        mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(this).getFormatMap());
    }
}
