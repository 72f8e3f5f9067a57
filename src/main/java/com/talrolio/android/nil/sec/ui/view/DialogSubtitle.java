package com.talrolio.android.nil.sec.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.ActivitySDCardFileBrowser;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.ui.adapter.SubtitleStyleSpinnerAdapter;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.sec.utils.ZmApi;
import com.talrolio.android.nil.subtitle.OnlineSubtitleData;
import com.talrolio.android.nil.subtitle.OnlineSubtitleDownloadThread;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字幕选择和设置Dialog
 */

public class DialogSubtitle extends DialogLibBase implements DialogInterface.OnKeyListener {
    private final int default_font_size_array_index = 1;
    private final int default_font_color_array_index = 0;
    private int subtitleStyleIndex = 0;

    public static final String DATA_KEY_SUB_MARGIN = "DATA_KEY_SUB_MARGIN";
    public static final String DATA_KEY_SUB_FONT_SIZE = "DATA_KEY_SUB_FONT_SIZE";
    public static final String DATA_KEY_SUB_AXIS = "DATA_KEY_SUB_AXIS";
    public static final String DATA_KEY_ORIGIN_SUBLIST = "DATA_KEY_ORIGIN_SUBLIST";
    public static final String DATA_KEY_SUB_STYLE = "DATA_KEY_SUB_STYLE";
    public static final String DATA_KEY_SUBTITLE_CHANGED = "DATA_KEY_SUBTITLE_CHANGED";

    /**
     * These ids are sent as the actionId with dialog id 1104.
     */
    public static final int ACTION_ID_AI_SUBTITLE = 1152;
    public static final int ACTION_ID_AI_SUBTITLE_TOGGLE = 1153;
    /**
     * AI states passed to setAiSubtitleState. LOADING and RUNNING show the spinner.
     */
    public static final int AI_SUBTITLE_STATE_LOADING = 0;
    public static final int AI_SUBTITLE_STATE_READY = 1;
    public static final int AI_SUBTITLE_STATE_RUNNING = 2;
    public static final int AI_SUBTITLE_STATE_COMPLETED = 3;
    public static final int AI_SUBTITLE_STATE_ERROR = 4;
    public static final int AI_SUBTITLE_STATE_UNAVAILABLE = 5;
    public static final int AI_SUBTITLE_STATE_MODEL_MISSING = 6;

    //-------------------title----------------------------
    TextView subtitle_select_title;//选择字幕文件的标题
    TextView subtitle_download_title;//下载字幕文件的标题
    TextView subtitle_adjust_title;//调整字幕的标题
    TextView subtitle_ai_title;//AI字幕的标题

    //-------------------page1---------------------------
    LinearLayout subtitle_layout_select_local;//选择本地字幕的总的layout
    TextView subtitle_select_notify;//选择字幕页面的提示
    ListView subtitle_select_list;//选择字幕时候的ListView
    SubtitleSelectAdapter subtitleSelectAdapter;


    //---------------------page2-------------------------
    FrameLayout subtitle_layout_download;//下载字幕页面的总layout
    LinearLayout subtitle_layout_download_search;//搜索下载字幕页面的总layout
    EditText subtitle_search_edittext;//搜索字幕的搜索框
    ImageView subtitle_search_edittext_delete;
    TextView subtitle_search_button;//搜索按钮
    TextView subtitle_search_result_msg;
    ProgressBar loading;

    ListView subtitle_search_list;//搜索结果的列表
    OnLineSubtitleAdapter onLineSubtitleAdapter;//搜索结果列表的adapter

    LinearLayout subtitle_layout_ai;//AI字幕页面的总layout
    ProgressBar subtitle_ai_loading;
    TextView subtitle_ai_status;
    TextView subtitle_ai_message;
    TextView subtitle_ai_start;
    TextView subtitle_ai_toggle;

    //---------------------page3-------------------------

    LinearLayout subtitle_layout_setting;//调整字幕的总layout
    LinearLayout subtitle_simple_set_layout;//普通设置内容容器
    LinearLayout subtitle_advanced_set_layout;//高级设置内容容器
    LinearLayout subtitle_layout_color_setting;//字幕颜色设置的容器
    Spinner subtitle_style_spinner;
    ScrollView subtitle_layout_setting_scrollview;//整个设置窗口的scrollview，当在colorpick中间滚动的时候，禁掉它的滚动响应

    TextView subtitle_font_color;//当前字幕字体颜色
    TextView subtitle_text_color;//当前选择的字幕颜色对应的示例文本
    ColorPickerView subtitle_color_picker;

    ImageView subtitle_left, subtitle_center, subtitle_right;//对齐方式，左对其，居中，右对齐

    SeekBar subtitle_seek_bar;//底部字幕边距的滚动条
    TextView subtitle_seek_bar_text;//底部字幕边距的当前数值

    SeekBar subtitle_font_size_seek_bar;//字幕字体的滚动条
    TextView subtitle_font_size_text;//显示字幕字体的当前大小

    ImageView subtitle_font_size_minus;//缩小字体的按钮
    ImageView subtitle_font_size_plus;//增大字体的按钮
    TextView subtitle_font_size;
    CheckBox subtitle_font_bold;//加粗
    CheckBox subtitle_font_italic;//斜体
    CheckBox subtitle_font_shadow;//阴影

    TextView subtitle_adjust_increase;//延后的调整
    TextView subtitle_adjust_decrease;//提前的调整
    EditText subtitle_adjust_diff;//平移距离
    TextView subtitle_reset;//重置

    TextView subtitle_browser;//浏览
    TextView subtitle_advanced_set;//高级设置
    TextView subtitle_delete;
    TextView subtitle_cancel;
    TextView subtitle_ok;

    TextView subtitle_download_notify_text;//下载状态的提示text
    Button subtitle_back_button;//搜索到字幕以后的返回按钮
    ImageView subtitle_download_notify_image; //选择字幕和搜索到字幕状态的图片

    LinearLayout dialogLayout = null;
    ArrayList<MediaLibrary.MediaItem.Subtitle> originSubList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
    /**
     * Values captured when the dialog opens, so cancel can write them back.
     */
    int originFontSizeIndex, originFontColor;
    String[] fontSizeArray = null;
    int newFontColor;//字体选择器已选字体颜色值
    DataVideo dataVideo;
    /**
     * Subtitle offset in milliseconds. Positive values delay the subtitles.
     */
    int timeAxis = 0;
    int originTimeAxis;
    boolean hasDefaultSettingChanged = false;

    /**
     * Builds the shared style list on first use and preselects the saved index. The listener only
     * records the choice, and OK passes it on.
     */
    void initSubtitleStyle() {
        subtitleStyleIndex = LocalDataManager.getInstance(context).getSetting().getSubtitleStyleIndex();
        SubtitleStyleSpinnerAdapter subStyleSpinnerAdapter = new SubtitleStyleSpinnerAdapter(context);
        if (Global.SubtitleStyleList == null || Global.SubtitleStyleList.size() == 0) {
            Global.initSubtitleStyleList(context);
        }
        subStyleSpinnerAdapter.setData(Global.SubtitleStyleList);
        subtitle_style_spinner.setAdapter(subStyleSpinnerAdapter);
        subtitle_style_spinner.setSelection(subtitleStyleIndex);
        subtitle_style_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subtitleStyleIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only the time offset counts as a changed setting here. Color and font size do not.
     */
    boolean checkDefaultSettingChanged() {
        if (timeAxis != 0) {
            return true;
        }
        return false;
    }


    String searchKey = "";

    /**
     * The constructor captures the state that cancel restores: a snapshot of the subtitle list,
     * the time offset, the font size index and the color.
     */
    public DialogSubtitle(Context context, DataVideo dataVideo, int timeAxis) {
        this.context = context;
        this.dataVideo = dataVideo;
        // Downloads are saved next to the video. For example "/sdcard/m/a.mp4" gives "/sdcard/m/".
        subtitleSavePath = new File(dataVideo.filefullpath).getParent() + File.separator;
        dataVideo.checkOutSubtitle();
        // Each snapshot entry is a separate Subtitle object filled by cloneSubtitle. Toggling
        // isSelected on dataVideo's items therefore leaves this list as it was when opened.
        initSubtitleList(dataVideo.subtitleList);
        //init font size list
        fontSizeArray = context.getResources().getStringArray(R.array.player_subtitle_font_size_title);
        this.timeAxis = timeAxis;
        originTimeAxis = timeAxis;
        originFontSizeIndex = LocalDataManager.getInstance(this.context).getSetting().getSubtitleFontSizeArrayIndex();
        originFontColor = LocalDataManager.getInstance(this.context).getSetting().getSubtitleColor();
        // True when the dialog opened with a non-zero offset. In that case cancel never asks about
        // dropping settings.
        hasDefaultSettingChanged = checkDefaultSettingChanged();

        default_sub_fontsize = this.context.getResources().getInteger(R.integer.subtitle_default_size);
    }

    void initSubtitleList(ArrayList<MediaLibrary.MediaItem.Subtitle> list) {
        for (MediaLibrary.MediaItem.Subtitle mediaItem : list) {
            MediaLibrary.MediaItem.Subtitle subItem = new MediaLibrary.MediaItem.Subtitle();
            mediaItem.cloneSubtitle(subItem);
            originSubList.add(subItem);
        }
    }

    @Override
    public void showDialog() {
        initViews();
        dialog = new MyBaseDialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);
        ((MyBaseDialog) dialog).setOnTouchOutsideListener(onTouchOutsideListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(onCancelListener);
        setDialogSize();
        dialog.show();
    }

    MyBaseDialog.OnTouchOutsideListener onTouchOutsideListener = new MyBaseDialog.OnTouchOutsideListener() {
        @Override
        public void onTouchOutside(Dialog dialog) {
            subtitle_cancel.performClick();
        }
    };
    /**
     * Undoes everything changed while the dialog was open. It restores the font size index and
     * color captured in the constructor, and copies isSelected back from the snapshot, matching
     * items by their toString text. Listeners then get action 2 with the snapshot. Nothing is
     * restored when no dialogActionListener is set.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(originFontSizeIndex);
                LocalDataManager.getInstance(context).getSetting().setSubtitleColor(originFontColor);
                //--reset subitem state
                for (MediaLibrary.MediaItem.Subtitle subItemNew : dataVideo.subtitleList) {
                    for (MediaLibrary.MediaItem.Subtitle subItemOrigin : originSubList) {
                        if (subItemOrigin.toString().equals(subItemNew.toString())) {
                            subItemNew.isSelected = subItemOrigin.isSelected;
                        }
                    }
                }
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_ORIGIN_SUBLIST, originSubList);
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, ACTION_ID_CANCEL, data);
            }
        }
    };

    //-------------------------事务处理部分-----------------------------
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The active tab gets main_color with black text, and the others get the dialog
            // background with white text.
            if (subtitle_select_title == v) {
                changeViewsVisible(v);
                subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_ai_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_select_title.setTextColor(context.getResources().getColor(R.color.black));
                subtitle_download_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_ai_title.setTextColor(context.getResources().getColor(R.color.white));
                // An empty subtitle list shows the hint instead of the list.
                int size = dataVideo.subtitleList.size();
                if (size > 0) {
                    subtitle_select_notify.setVisibility(View.GONE);
                    subtitle_select_list.setVisibility(View.VISIBLE);
                } else {
                    subtitle_select_notify.setVisibility(View.VISIBLE);
                    subtitle_select_list.setVisibility(View.GONE);
                }
            } else if (v == subtitle_download_title) {
                changeViewsVisible(v);
                subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_ai_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_select_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_download_title.setTextColor(context.getResources().getColor(R.color.black));
                subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_ai_title.setTextColor(context.getResources().getColor(R.color.white));
            } else if (v == subtitle_adjust_title) {
                changeViewsVisible(v);
                subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                subtitle_ai_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_select_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_download_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.black));
                subtitle_ai_title.setTextColor(context.getResources().getColor(R.color.white));
            } else if (v == subtitle_ai_title) {
                changeViewsVisible(v);
                subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
                subtitle_ai_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
                subtitle_select_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_download_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.white));
                subtitle_ai_title.setTextColor(context.getResources().getColor(R.color.black));
            } else if (v == subtitle_browser) {
                dialog.dismiss();
                Intent intent = new Intent((Activity) context, ActivitySDCardFileBrowser.class);
                intent.putExtra("OPEN_PATH_DATA_KEY", dataVideo.filefullpath);
                // Music files open the browser with type 3, and everything else with type 0.
                if (LocalDecodeModelLib.getInstance(context).checkIsMusic(dataVideo.filefullpath)) {
                    intent.putExtra("OPEN_TYPE_DATA_KEY", ActivitySDCardFileBrowser.open_type_lrc);
                } else {
                    intent.putExtra("OPEN_TYPE_DATA_KEY", ActivitySDCardFileBrowser.open_type_subtitle);
                }
                ((Activity) context).startActivityForResult(intent, ActivityPlayerNormal.RESULT_CODE_LOCAL_SUBTITLE);
                UmengCustomEventStatistics.postEvent((Activity) context, "action_subtitle_select_browser");
            } else if (v == subtitle_delete) {
                // The deletion set is rebuilt from the currently selected entries. With nothing
                // selected no confirmation is shown.
                if (deleteArrayList != null) {
                    deleteArrayList.clear();
                }
                deleteArrayList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                for (MediaLibrary.MediaItem.Subtitle si : dataVideo.subtitleList) {
                    if (si.isSelected) {
                        deleteArrayList.add(si);
                    }
                }
                if (!deleteArrayList.isEmpty()) {
                    dialogDelete = new DialogDelete(context);
                    dialogDelete.setDialogActionListener(mDialogActionListener);
                    dialogDelete.setMessage(String.format(
                            context.getResources().getString(R.string.dialog_subtitle_delete_msg),
                            deleteArrayList.size()));
                    dialogDelete.showDialog();
                }
            } else if (subtitle_cancel == v) {
                // Cancel steps back one level at a time: from the color page to the advanced page,
                // from the advanced page to the simple page, and only from the top level does it
                // close. Back key and touch-outside both route here.
                if (subtitle_layout_color_setting != null && subtitle_layout_color_setting.isShown()) {
                    subtitle_layout_color_setting.setVisibility(View.GONE);
                    subtitle_advanced_set_layout.setVisibility(View.VISIBLE);
                    subtitle_font_color.setBackgroundColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor());
                    // Leaving the color page by cancel shows the stored color again, dropping the
                    // picker's choice.
                    subtitle_color_picker.setColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor(), true);
                } else if (subtitle_advanced_set_layout != null && subtitle_advanced_set_layout.isShown()) {
                    subtitle_advanced_set.setVisibility(View.VISIBLE);
                    subtitle_advanced_set_layout.setVisibility(View.GONE);
                    subtitle_simple_set_layout.setVisibility(View.VISIBLE);
                } else {
                    // Asks before discarding only when the offset was zero on open and is non-zero
                    // now. Otherwise the dialog is cancelled directly.
                    if (!hasDefaultSettingChanged && checkDefaultSettingChanged()) {
                        dialogDropSettings = new DialogDropSettings(context);
                        dialogDropSettings.setDialogActionListener(mDialogActionListener);
                        dialogDropSettings.showDialog();
                    } else {
                        cancelDialog();
                    }
                }
            } else if (subtitle_ok == v) {
                // On the color page, OK stores the picked color and returns to the advanced page.
                // Elsewhere it reports the result and closes.
                if (subtitle_layout_color_setting != null && subtitle_layout_color_setting.isShown()) {
                    subtitle_layout_color_setting.setVisibility(View.GONE);
                    subtitle_advanced_set_layout.setVisibility(View.VISIBLE);
                    LocalDataManager.getInstance(context).getSetting().setSubtitleColor(newFontColor);
                    subtitle_font_color.setBackgroundColor(newFontColor);
                    subtitle_color_picker.setColor(newFontColor, true);
                } else {
                    if (dialogActionListener != null) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put(DATA_KEY_ORIGIN_SUBLIST, originSubList);
                        data.put(DATA_KEY_SUB_AXIS, timeAxis);
                        data.put(DATA_KEY_SUB_STYLE, subtitleStyleIndex);
                        // Action 1 reports the snapshot, the offset in ms and the chosen style
                        // index. The style index is not saved by this class.
                        dialogActionListener.onAction(DIALOG_ID_SUBTITLE, ACTION_ID_OK, data);
                    }
                    dialog.dismiss();
                    UmengCustomEventStatistics.postEvent((Activity) context, "action_subtitle_select_ok");
                }
            } else if (v == subtitle_search_button) {//搜索按钮
                // Without a network, only the message is shown and the button stays enabled.
                if (!GlobalNetUtils.isNetworkEnable(context)) {
                    handler.sendEmptyMessage(msg_network_enable);
                    return;
                }
                String keyWords = subtitle_search_edittext.getText().toString();
                if (keyWords != null && !"".equals(keyWords)) {
                    // The button is disabled during a search. setBackgroundResource resets padding
                    // to the drawable's own padding, so the padding is read first and set back.
                    subtitle_search_button.setEnabled(false);
                    int paddingLeft = subtitle_search_button.getPaddingLeft();
                    int paddingTop = subtitle_search_button.getPaddingTop();
                    int paddingRight = subtitle_search_button.getPaddingRight();
                    int paddingBottom = subtitle_search_button.getPaddingBottom();
                    subtitle_search_button.setBackgroundResource(R.drawable.subtitle_search_button_unable);
                    subtitle_search_button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    handler.sendEmptyMessage(msg_downloading);
                    searchKey = keyWords;
                    loadData(false);
                } else {
                    Toast.makeText(context, context.getString(R.string.dialog_subtitle_search_invalid_key_words), Toast.LENGTH_LONG).show();
                }
                UmengCustomEventStatistics.postEvent((Activity) context, "action_subtitle_download_search");
            } else if (subtitle_back_button == v) {
                // Going back to the form resets paging so the next search starts at page 1 and
                // replaces the list.
                pageNum = 1;
                pageEnd = false;
                addInListEnd = false;
                subtitle_search_list.setVisibility(View.GONE);
                subtitle_layout_download_search.setVisibility(View.VISIBLE);
                changeViewsVisible(subtitle_download_title);
                UmengCustomEventStatistics.postEvent((Activity) context, "action_subtitle_download_research");
            } else if (subtitle_download_notify_text == v) {
                // Downloads only after a result row has been tapped.
                if (clickIndex > -1) {
                    OnlineSubtitleDownloadThread task = new OnlineSubtitleDownloadThread(mOnlineSubtitleList.get(clickIndex).spath, mOnlineSubtitleList.get(clickIndex).savePath, handler);
                    task.setListener(mOnlineSubtitleDownloadListener);
                    task.execute("");
                }
                UmengCustomEventStatistics.postEvent((Activity) context, "action_subtitle_download_search_download");
            } else if (v == subtitle_reset) {
                timeAxis = 0;
                setTimeAxisText();
            } else if (v == subtitle_font_size_minus) {
                int subtitleFontSizeArrayIndex = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
                subtitleFontSizeArrayIndex--;
                //越过最小值后回到末尾
                subtitleFontSizeArrayIndex = subtitleFontSizeArrayIndex < 0 ? 3 : subtitleFontSizeArrayIndex;
                LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(subtitleFontSizeArrayIndex);
                subtitle_font_size.setText(fontSizeArray[subtitleFontSizeArrayIndex]);
            } else if (v == subtitle_font_size_plus) {
                int subtitleFontSizeArrayIndex = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
                subtitleFontSizeArrayIndex++;
                //越过最大值后回到开头
                subtitleFontSizeArrayIndex = subtitleFontSizeArrayIndex < fontSizeArray.length ? subtitleFontSizeArrayIndex : 0;

                LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(subtitleFontSizeArrayIndex);
                subtitle_font_size.setText(fontSizeArray[subtitleFontSizeArrayIndex]);
            } else if (v == subtitle_adjust_increase) {
                // Each step shifts subtitles by 300 ms. Increase delays them and decrease advances
                // them.
                timeAxis += 300;
                setTimeAxisText();
            } else if (v == subtitle_adjust_decrease) {
                timeAxis -= 300;
                setTimeAxisText();
            } else if (v == subtitle_search_edittext_delete) {
                subtitle_search_edittext.setText("");
            } else if (v == subtitle_ai_start) {
                if (dialogActionListener != null && aiSubtitleActionEnabled) {
                    dialogActionListener.onAction(DIALOG_ID_SUBTITLE, ACTION_ID_AI_SUBTITLE, null);
                }
            } else if (v == subtitle_ai_toggle) {
                if (dialogActionListener != null && aiSubtitleAvailable) {
                    dialogActionListener.onAction(DIALOG_ID_SUBTITLE, ACTION_ID_AI_SUBTITLE_TOGGLE, null);
                }
            } else if (v == subtitle_left) {
                // Gravity is stored as 0 for center, 1 for left and 2 for right. It is written
                // before action 1140 so the player can read it back.
                SettingUtil.writeSettingInt(context, "SUBTITLE_GRAVITY", 1);
                changeSubtitleGravityState(1);
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_GRAVITY, null);
            } else if (v == subtitle_center) {
                SettingUtil.writeSettingInt(context, "SUBTITLE_GRAVITY", 0);
                changeSubtitleGravityState(0);
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_GRAVITY, null);
            } else if (v == subtitle_right) {
                SettingUtil.writeSettingInt(context, "SUBTITLE_GRAVITY", 2);
                changeSubtitleGravityState(2);
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_GRAVITY, null);
            } else if (v == subtitle_font_color) {
                subtitle_advanced_set_layout.setVisibility(View.GONE);
                subtitle_layout_color_setting.setVisibility(View.VISIBLE);
            } else if (v == subtitle_advanced_set) {
                subtitle_advanced_set.setVisibility(View.GONE);
                subtitle_advanced_set_layout.setVisibility(View.VISIBLE);
                subtitle_simple_set_layout.setVisibility(View.GONE);
            }
        }
    };
    private final int default_font_size_min = 15;
    private final int default_font_size_max = 34;
    private final int default_sub_style_index = 0;
    private int default_sub_fontsize = 20;

    /**
     * Maps the stored font size from the 15..34 range onto seek bar progress 0..100 using integer
     * division. For example, the default size 20 gives (20-15)*100/19 = 26.
     */
    private int changeFontSizeToProgress() {
        int fontSize = SettingUtil.readSettingInt(context, "SUBTITLE_FONT_SIZE", default_sub_fontsize);
        int realProgress = (fontSize - default_font_size_min) * 100 / (default_font_size_max - default_font_size_min);
        return realProgress;
    }

    private int changeProgressToFontSize(int progress) {
        // Inverse of changeFontSizeToProgress, also truncating. Progress 0 gives 15, 50 gives 24
        // and 100 gives 34. Progress 26 gives 26*19/100+15 = 19, so size 20 read back through the
        // bar shows as 19.
        int realFontSize = progress * (default_font_size_max - default_font_size_min) / 100 + default_font_size_min;
        return realFontSize;

    }

    //0居中，1左对齐，2右对齐
    void changeSubtitleGravityState(int gravityState) {
        if (gravityState == 0) {
            subtitle_center.setImageResource(R.mipmap.play_subtitles_justified_centered_s);
            subtitle_left.setImageResource(R.mipmap.play_subtitles_justified_left_n);
            subtitle_right.setImageResource(R.mipmap.play_subtitles_justified_right_n);
        } else if (gravityState == 1) {
            subtitle_center.setImageResource(R.mipmap.play_subtitles_justified_centered_n);
            subtitle_left.setImageResource(R.mipmap.play_subtitles_justified_left_s);
            subtitle_right.setImageResource(R.mipmap.play_subtitles_justified_right_n);
        } else if (gravityState == 2) {
            subtitle_center.setImageResource(R.mipmap.play_subtitles_justified_centered_n);
            subtitle_left.setImageResource(R.mipmap.play_subtitles_justified_left_n);
            subtitle_right.setImageResource(R.mipmap.play_subtitles_justified_right_s);
        }
    }

    void setTimeAxisText() {
        // Shows timeAxis (ms) as signed seconds. 1500 shows as "+1.5", -300 as "-0.3", and 0 as
        // "+0.0", because zero counts as non-negative.
        float temp = timeAxis / 1000f;
        String time = "";
        if (temp >= 0) {
            time = "+" + temp;
        } else {
            time = temp + "";
        }
        subtitle_adjust_diff.setText(time);
    }

    DialogDropSettings dialogDropSettings = null;
    DialogDelete dialogDelete = null;
    DialogLibBase.DialogActionListener mDialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
            // Dialog id 1113 is the delete confirmation, and action 1 means confirmed. The
            // selected entries leave the list and their files are deleted, since si.name is used
            // as the file path.
            if (dialogId == DIALOG_ID_DELETE) {//删除字幕的确认结果
                if (actionId == ACTION_ID_OK) {
                    dataVideo.subtitleList.removeAll(deleteArrayList);
                    for (MediaLibrary.MediaItem.Subtitle si : deleteArrayList) {
                        new File(si.name).delete();
                    }
                }
                // Selection flags are restored from the snapshot whether or not the delete went
                // ahead. Entries are matched by toString.
                for (MediaLibrary.MediaItem.Subtitle subItemNew : dataVideo.subtitleList) {
                    for (MediaLibrary.MediaItem.Subtitle subItemOrigin : originSubList) {
                        if (subItemOrigin.toString().equals(subItemNew.toString())) {
                            subItemNew.isSelected = subItemOrigin.isSelected;
                        }
                    }
                }
                subtitleSelectAdapter.setData(dataVideo.subtitleList);
            } else if (actionId == ACTION_ID_OK) {//放弃设置：恢复默认值后关闭
                LocalDataManager.getInstance(context).getSetting().setSubtitleColor(-139433);
                subtitle_font_color.setBackgroundColor(-139433);
                subtitle_color_picker.setColor(-139433, true);
                LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(1);
                subtitle_font_size.setText(fontSizeArray[1]);
                timeAxis = 0;
                setTimeAxisText();
                cancelDialog();
            }
        }
    };
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == subtitle_font_bold) {
                LocalDataManager.getInstance(context).getSetting().setBold(isChecked);
            } else if (buttonView == subtitle_font_italic) {
                LocalDataManager.getInstance(context).getSetting().setItalic(isChecked);
            } else if (buttonView == subtitle_font_shadow) {
                LocalDataManager.getInstance(context).getSetting().setShadow(isChecked);
            } else {
                // The Subtitle for any other checkbox comes from its tag. It is added to the video
                // and marked on every entry with the same toString, and the state is also recorded
                // by name in the shared subtitleStateMap.
                MediaLibrary.MediaItem.Subtitle subItem = (MediaLibrary.MediaItem.Subtitle) buttonView.getTag();
                //将此check的item和item的选中状态，放入到视频数据中，供播放时使用

                dataVideo.addSubtitle(subItem);
                for (MediaLibrary.MediaItem.Subtitle subItem2 : dataVideo.subtitleList) {
                    if (subItem2.toString().equals(subItem.toString())) {
                        subItem2.isSelected = isChecked;
                    }
                }
                DataVideo.subtitleStateMap.put(subItem.name, isChecked);

            }
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == subtitle_select_list) {
                // Tapping a row toggles its selection and rebinds the list to repaint the check
                // and color.
                dataVideo.subtitleList.get(position).isSelected = !dataVideo.subtitleList.get(position).isSelected;
                subtitleSelectAdapter.setData(dataVideo.subtitleList);
            } else if (parent == subtitle_search_list) {
                String url = mOnlineSubtitleList.get(position).spath;
                String format = url.substring(url.lastIndexOf(".") + 1);
                // Archives (zip or rar, in any case) are offered as a download, and other formats
                // as ready to use. With no "." in spath, the whole string is compared.
                if (format.toLowerCase().equals("zip") || format.toLowerCase().equals("rar")) {
                    subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_click_to_download));

                } else {
                    subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_click_to_use));

                }
                onLineSubtitleAdapter.setClicked(position);

            }
        }
    };


    ArrayList<MediaLibrary.MediaItem.Subtitle> deleteArrayList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
    private final static int msg_refresh_online_sub_list = 111;
    private final static int msg_unziped_subtitle = 112;
    private final static int msg_error = 113;
    private final static int msg_downloading = 114;
    private final static int msg_loading_progress = 115;
    private final static int msg_network_enable = 116;
    private final static int MSGID_SUBTILTE_LOAD_SUCCEED = 2;
    private final static int MSGID_SUBTILTE_LOAD_FAILED = 3;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_refresh_online_sub_list:
                    String msg_s = (String) msg.obj;
                    // Only "success" shows the result list. "none", "fail" and "" all return to
                    // the search form with the not-found message.
                    if (msg_s.equals("success")) {
                        onLineSubtitleAdapter.setData(mOnlineSubtitleList);
                        Log.i("ZmApi", mOnlineSubtitleList.toString());
                        subtitle_download_notify_image.setVisibility(View.GONE);
                        subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_click_to_download));
                        subtitle_search_list.setVisibility(View.VISIBLE);
                        // A fresh result list starts with no row chosen, so the download text does
                        // nothing until a row is tapped.
                        onLineSubtitleAdapter.setClicked(-1);
                        subtitle_search_list.setSelection(0);
                        subtitle_layout_download_search.setVisibility(View.GONE);
                        changeViewsVisible(subtitle_download_title);
                    } else {
                        subtitle_search_list.setVisibility(View.GONE);
                        subtitle_layout_download_search.setVisibility(View.VISIBLE);
                        changeViewsVisible(subtitle_download_title);
                        subtitle_search_result_msg.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        subtitle_search_result_msg.setText(context.getString(R.string.dialog_subtitle_search_notify));
                    }

                    break;
                case msg_unziped_subtitle:
                    subtitle_download_notify_image.setVisibility(View.GONE);
                    ArrayList<OnlineSubtitleData> unzipFilePathS = (ArrayList<OnlineSubtitleData>) msg.obj;

                    if (unzipFilePathS != null && unzipFilePathS.size() > 0) {
                        // Shows the folder of the first saved file. For example "/sdcard/m/a.srt"
                        // shows "/sdcard/m".
                        subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_downloaded_to) + unzipFilePathS.get(0).savePath.substring(0, unzipFilePathS.get(0).savePath.lastIndexOf("/")));
                        // With several files, all are added unselected and the selection tab opens
                        // so the user can pick. A single file is added selected and confirmed at
                        // once through OK.
                        if (unzipFilePathS.size() > 1){
                            for (int i = 0;i < unzipFilePathS.size();i++){
                                OnlineSubtitleData tempItem = unzipFilePathS.get(i);
                                dataVideo.addSubtitle(dataVideo.initSubtitle(tempItem.savePath,false));

                            }
                            subtitleSelectAdapter.setData(dataVideo.subtitleList);
                            subtitle_select_title.performClick();
                        }else{
                            OnlineSubtitleData tempItem = unzipFilePathS.get(0);
                            dataVideo.addSubtitle(dataVideo.initSubtitle(tempItem.savePath,true));
                            subtitleSelectAdapter.setData(dataVideo.subtitleList);
                            subtitle_ok.performClick();
                        }
                    }
                    break;
                case msg_error:
                    Toast.makeText(context, context.getString(R.string.dialog_subtitle_download_error), Toast.LENGTH_LONG).show();
                    break;
                case msg_downloading:
                    subtitle_download_notify_image.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    subtitle_search_result_msg.setText(context.getString(R.string.dialog_subtitle_searching));
                    break;
                case msg_loading_progress:
                    subtitle_download_notify_text.setText(msg.arg1 + "%");
                    break;
                case msg_network_enable:
                    subtitle_search_result_msg.setVisibility(View.VISIBLE);
                    subtitle_search_result_msg.setText(context.getString(R.string.no_net));
                    break;
                // Handled the same way as msg_unziped_subtitle.
                case MSGID_SUBTILTE_LOAD_SUCCEED:
                    subtitle_download_notify_image.setVisibility(View.GONE);
                    ArrayList<OnlineSubtitleData> unzipFilePathSs = (ArrayList<OnlineSubtitleData>) msg.obj;

                    if (unzipFilePathSs != null && unzipFilePathSs.size() > 0) {
                        subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_downloaded_to) + unzipFilePathSs.get(0).savePath.substring(0, unzipFilePathSs.get(0).savePath.lastIndexOf("/")));
                        if (unzipFilePathSs.size() > 1){
                            for (int i = 0;i < unzipFilePathSs.size();i++){
                                OnlineSubtitleData tempItem = unzipFilePathSs.get(i);
                                dataVideo.addSubtitle(dataVideo.initSubtitle(tempItem.savePath,false));

                            }
                            subtitleSelectAdapter.setData(dataVideo.subtitleList);
                            subtitle_select_title.performClick();
                        }else{
                            OnlineSubtitleData tempItem = unzipFilePathSs.get(0);
                            dataVideo.addSubtitle(dataVideo.initSubtitle(tempItem.savePath,true));
                            subtitleSelectAdapter.setData(dataVideo.subtitleList);
                            subtitle_ok.performClick();
                        }
                    }
                    break;
                case MSGID_SUBTILTE_LOAD_FAILED:
                    Toast.makeText(context, context.getString(R.string.dialog_subtitle_download_error), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is handled on key release and routed through the cancel button's stepping logic.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            subtitle_cancel.performClick();
        }
        return false;
    }

    /**
     * 根据view来显示相应的layout
     *
     * @param v
     */
    void changeViewsVisible(View v) {
        if (subtitle_select_title == v) {
            subtitle_layout_select_local.setVisibility(View.VISIBLE);
            subtitle_layout_download.setVisibility(View.GONE);
            subtitle_layout_ai.setVisibility(View.GONE);
            subtitle_layout_setting.setVisibility(View.GONE);
            subtitle_browser.setVisibility(View.VISIBLE);
            subtitle_advanced_set.setVisibility(View.GONE);
            subtitle_delete.setVisibility(View.VISIBLE);
            subtitle_cancel.setVisibility(View.VISIBLE);
            subtitle_ok.setVisibility(View.VISIBLE);
            subtitle_download_notify_text.setVisibility(View.GONE);
            subtitle_back_button.setVisibility(View.GONE);
            subtitle_download_notify_image.setVisibility(View.GONE);
        } else if (v == subtitle_download_title) {
            subtitle_layout_select_local.setVisibility(View.GONE);
            subtitle_layout_download.setVisibility(View.VISIBLE);
            subtitle_layout_ai.setVisibility(View.GONE);
            subtitle_layout_setting.setVisibility(View.GONE);
            subtitle_browser.setVisibility(View.GONE);
            subtitle_advanced_set.setVisibility(View.GONE);
            subtitle_delete.setVisibility(View.GONE);
            subtitle_cancel.setVisibility(View.GONE);
            subtitle_ok.setVisibility(View.GONE);
            // Whether the result list is showing decides if the download text and back button
            // appear.
            if (subtitle_search_list.isShown()) {
                subtitle_download_notify_text.setVisibility(View.VISIBLE);
                subtitle_back_button.setVisibility(View.VISIBLE);
                subtitle_download_notify_image.setVisibility(View.GONE);
            } else {
                subtitle_download_notify_text.setVisibility(View.GONE);
                subtitle_back_button.setVisibility(View.GONE);
                subtitle_download_notify_image.setVisibility(View.GONE);
                subtitle_search_result_msg.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // Returning to the search form re-enables the button, keeping its padding as in
                // the search branch.
                subtitle_search_button.setEnabled(true);
                int paddingLeft = subtitle_search_button.getPaddingLeft();
                int paddingTop = subtitle_search_button.getPaddingTop();
                int paddingRight = subtitle_search_button.getPaddingRight();
                int paddingBottom = subtitle_search_button.getPaddingBottom();
                subtitle_search_button.setBackgroundResource(R.drawable.btn);
                subtitle_search_button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

        } else if (v == subtitle_adjust_title) {
            subtitle_layout_select_local.setVisibility(View.GONE);
            subtitle_layout_download.setVisibility(View.GONE);
            subtitle_layout_ai.setVisibility(View.GONE);
            subtitle_layout_setting.setVisibility(View.VISIBLE);
            subtitle_simple_set_layout.setVisibility(View.VISIBLE);
            subtitle_advanced_set_layout.setVisibility(View.GONE);
            subtitle_layout_color_setting.setVisibility(View.GONE);
            subtitle_font_color.setBackgroundColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor());
            subtitle_color_picker.setColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor(), true);
            subtitle_browser.setVisibility(View.GONE);
            subtitle_delete.setVisibility(View.GONE);
            subtitle_advanced_set.setVisibility(View.VISIBLE);
            subtitle_cancel.setVisibility(View.VISIBLE);
            subtitle_ok.setVisibility(View.VISIBLE);
            subtitle_download_notify_text.setVisibility(View.GONE);
            subtitle_back_button.setVisibility(View.GONE);
            subtitle_download_notify_image.setVisibility(View.GONE);
        } else if (v == subtitle_ai_title) {
            subtitle_layout_select_local.setVisibility(View.GONE);
            subtitle_layout_download.setVisibility(View.GONE);
            subtitle_layout_ai.setVisibility(View.VISIBLE);
            subtitle_layout_setting.setVisibility(View.GONE);
            subtitle_browser.setVisibility(View.GONE);
            subtitle_delete.setVisibility(View.GONE);
            subtitle_advanced_set.setVisibility(View.GONE);
            subtitle_cancel.setVisibility(View.VISIBLE);
            subtitle_ok.setVisibility(View.VISIBLE);
            subtitle_download_notify_text.setVisibility(View.GONE);
            subtitle_back_button.setVisibility(View.GONE);
            subtitle_download_notify_image.setVisibility(View.GONE);
        }
    }
    boolean aiSubtitleActionEnabled;
    boolean aiSubtitleAvailable;
    boolean aiSubtitleEnabled;
    int aiSubtitleState = AI_SUBTITLE_STATE_LOADING;
    String aiSubtitleMessage;

    /**
     * May be called before the dialog is shown. The values are kept and applied when initViews
     * replays them.
     */
    public void setAiSubtitleState(int state,
                                   boolean actionEnabled,
                                   boolean subtitleAvailable,
                                   boolean subtitleEnabled,
                                   String message) {
        aiSubtitleState = state;
        aiSubtitleActionEnabled = actionEnabled;
        aiSubtitleAvailable = subtitleAvailable;
        aiSubtitleEnabled = subtitleEnabled;
        aiSubtitleMessage = message;
        if (subtitle_ai_status == null
                || subtitle_ai_message == null
                || subtitle_ai_start == null
                || subtitle_ai_toggle == null
                || subtitle_ai_loading == null) {
            return;
        }
        subtitle_ai_start.setEnabled(actionEnabled);
        // A dimmed alpha marks the button as disabled.
        subtitle_ai_start.setAlpha(actionEnabled ? 1f : 0.45f);
        // With the model missing, the start button offers the full version instead. Otherwise its
        // text depends on whether an AI subtitle already exists.
        subtitle_ai_start.setText(state == AI_SUBTITLE_STATE_MODEL_MISSING
                ? R.string.speech_to_text_download_full_version
                : (subtitleAvailable ? R.string.ai_subtitle_regenerate : R.string.ai_subtitle_generate));

        // The show/hide toggle only appears once an AI subtitle exists, and it is locked while
        // generation runs.
        subtitle_ai_toggle.setVisibility(subtitleAvailable ? View.VISIBLE : View.GONE);
        subtitle_ai_toggle.setEnabled(subtitleAvailable && state != AI_SUBTITLE_STATE_RUNNING);
        subtitle_ai_toggle.setAlpha(subtitleAvailable && state != AI_SUBTITLE_STATE_RUNNING ? 1f : 0.45f);
        subtitle_ai_toggle.setText(subtitleEnabled ? R.string.ai_subtitle_disable : R.string.ai_subtitle_enable);

        subtitle_ai_loading.setVisibility(state == AI_SUBTITLE_STATE_LOADING
                || state == AI_SUBTITLE_STATE_RUNNING ? View.VISIBLE : View.GONE);

        if (state == AI_SUBTITLE_STATE_LOADING) {
            subtitle_ai_status.setText(R.string.speech_to_text_model_loading);
            subtitle_ai_message.setText(R.string.speech_to_text_waiting_message);
        } else if (state == AI_SUBTITLE_STATE_READY) {
            subtitle_ai_status.setText(R.string.dialog_title_ai_subtitle);
            subtitle_ai_message.setText(R.string.speech_to_text_waiting_message);
        } else if (state == AI_SUBTITLE_STATE_RUNNING) {
            subtitle_ai_status.setText(R.string.speech_to_text_waiting_title);
            // A blank or null message falls back to the default text. The same rule applies in the
            // error state.
            subtitle_ai_message.setText(message == null || message.trim().isEmpty()
                    ? context.getString(R.string.speech_to_text_waiting_message)
                    : message);
        } else if (state == AI_SUBTITLE_STATE_COMPLETED) {
            subtitle_ai_status.setText(R.string.dialog_title_ai_subtitle);
            subtitle_ai_message.setText(subtitleEnabled
                    ? R.string.ai_subtitle_displaying
                    : R.string.ai_subtitle_hidden);
        } else if (state == AI_SUBTITLE_STATE_ERROR) {
            subtitle_ai_status.setText(R.string.speech_to_text_failed_title);
            subtitle_ai_message.setText(message == null || message.trim().isEmpty()
                    ? context.getString(R.string.speech_to_text_failed_message)
                    : message);
        } else if (state == AI_SUBTITLE_STATE_MODEL_MISSING) {
            subtitle_ai_status.setText(R.string.speech_to_text_model_missing_title);
            subtitle_ai_message.setText(R.string.speech_to_text_model_missing_message);
        } else if (state == AI_SUBTITLE_STATE_UNAVAILABLE) {
            subtitle_ai_status.setText(R.string.dialog_title_ai_subtitle);
            subtitle_ai_message.setText(R.string.speech_to_text_local_only);
        }
    }

    /**
     * Finishes through the OK path so listeners get action 1 with the current data. If the views
     * were never built, the dialog is only dismissed.
     */
    public void completeAiSubtitle() {
        if (subtitle_ok != null) {
            subtitle_ok.performClick();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Takes a new snapshot so a later cancel restores this list rather than the one from
     * construction. Needs initViews to have run.
     */
    public void refreshSubtitleList() {
        if (originSubList != null && !originSubList.isEmpty()) {
            originSubList.clear();
        }
        initSubtitleList(dataVideo.subtitleList);
        subtitleSelectAdapter.setData(dataVideo.subtitleList);
        subtitle_select_title.performClick();
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_subtitle, null);
        subtitle_simple_set_layout = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_simple_set_layout);
        subtitle_advanced_set_layout = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_advanced_set_layout);
        subtitle_layout_color_setting = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_color_setting);
        subtitle_style_spinner = (Spinner) dialogLayout.findViewById(R.id.subtitle_style_spinner);
        initSubtitleStyle();

        subtitle_layout_setting_scrollview = (ScrollView) dialogLayout.findViewById(R.id.subtitle_layout_setting_scrollview);
        subtitle_font_color = (TextView) dialogLayout.findViewById(R.id.subtitle_font_color);
        subtitle_text_color = (TextView) dialogLayout.findViewById(R.id.subtitle_text_color);
        subtitle_color_picker = (ColorPickerView) dialogLayout.findViewById(R.id.subtitle_color_picker);
        subtitle_font_color.setBackgroundColor(originFontColor);
        subtitle_text_color.setTextColor(originFontColor);
        subtitle_color_picker.setColor(originFontColor, true);
        subtitle_color_picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The picked color only previews here. It is stored when OK is pressed on the
                // color page.
                newFontColor = color;
                subtitle_text_color.setTextColor(color);
            }
        });
        // While the finger is on the color picker, the ScrollView is kept from stealing vertical
        // drags. Control is released on ACTION_UP. Returning false lets the picker still handle
        // the event.
        subtitle_color_picker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    subtitle_layout_setting_scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    subtitle_layout_setting_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        subtitle_left = (ImageView) dialogLayout.findViewById(R.id.subtitle_left);
        subtitle_center = (ImageView) dialogLayout.findViewById(R.id.subtitle_center);
        subtitle_right = (ImageView) dialogLayout.findViewById(R.id.subtitle_right);

        subtitle_seek_bar = (SeekBar) dialogLayout.findViewById(R.id.subtitle_seek_bar);
        subtitle_seek_bar_text = (TextView) dialogLayout.findViewById(R.id.subtitle_seek_bar_text);
        subtitle_font_size_seek_bar = (SeekBar) dialogLayout.findViewById(R.id.subtitle_font_size_seek_bar);
        subtitle_font_size_text = (TextView) dialogLayout.findViewById(R.id.subtitle_font_size_text);

        changeSubtitleGravityState(SettingUtil.readSettingInt(context, "SUBTITLE_GRAVITY", 0));

        // Initial progress is set before the seek bar listeners are attached, so opening the
        // dialog fires no preview actions.
        subtitle_seek_bar.setProgress(SettingUtil.readSettingInt(context, "SUBTITLE_BOTTOM_MARGIN", 10));
        subtitle_font_size_seek_bar.setProgress(changeFontSizeToProgress());
        subtitle_font_size_text.setText(SettingUtil.readSettingInt(context, "SUBTITLE_FONT_SIZE", default_sub_fontsize) + "");
        subtitle_seek_bar_text.setText(SettingUtil.readSettingInt(context, "SUBTITLE_BOTTOM_MARGIN", 10) + "");

        subtitle_font_color.setOnClickListener(onClickListener);
        subtitle_left.setOnClickListener(onClickListener);
        subtitle_center.setOnClickListener(onClickListener);
        subtitle_right.setOnClickListener(onClickListener);
        subtitle_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SettingUtil.writeSettingInt(context, "SUBTITLE_BOTTOM_MARGIN", seekBar.getProgress());
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL_END, null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_SUB_MARGIN, seekBar.getProgress());
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL, data);
                subtitle_seek_bar_text.setText(seekBar.getProgress() + "");
            }
        });
        subtitle_font_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int fontSize = changeProgressToFontSize(seekBar.getProgress());
                SettingUtil.writeSettingInt(context, "SUBTITLE_FONT_SIZE", fontSize);
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL_END, null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_SUB_FONT_SIZE, changeProgressToFontSize(seekBar.getProgress()));
                dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL, data);
                subtitle_font_size_text.setText(changeProgressToFontSize(seekBar.getProgress()) + "");
            }
        });
        subtitle_select_title = (TextView) dialogLayout.findViewById(R.id.subtitle_select_title);
        subtitle_download_title = (TextView) dialogLayout.findViewById(R.id.subtitle_download_title);
        subtitle_adjust_title = (TextView) dialogLayout.findViewById(R.id.subtitle_adjust_title);
        subtitle_ai_title = (TextView) dialogLayout.findViewById(R.id.subtitle_ai_title);

        subtitle_layout_select_local = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_select_local);
        subtitle_select_notify = (TextView) dialogLayout.findViewById(R.id.subtitle_select_notify);
        subtitle_select_list = (ListView) dialogLayout.findViewById(R.id.subtitle_select_list);
        subtitleSelectAdapter = new SubtitleSelectAdapter(context);
        subtitleSelectAdapter.setData(dataVideo.subtitleList);
        subtitle_select_list.setDivider(null);
        subtitle_select_list.setAdapter(subtitleSelectAdapter);

        subtitle_layout_download = (FrameLayout) dialogLayout.findViewById(R.id.subtitle_layout_download);
        subtitle_layout_download_search = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_download_search);
        subtitle_search_edittext = (EditText) dialogLayout.findViewById(R.id.subtitle_search_edittext);

        subtitle_search_edittext_delete = (ImageView) dialogLayout.findViewById(R.id.subtitle_search_edittext_delete);

        subtitle_search_button = (TextView) dialogLayout.findViewById(R.id.subtitle_search_button);
        subtitle_search_result_msg = (TextView) dialogLayout.findViewById(R.id.subtitle_search_result_msg);
        loading = (ProgressBar) dialogLayout.findViewById(R.id.loading);
        subtitle_search_list = (ListView) dialogLayout.findViewById(R.id.subtitle_search_list);
        onLineSubtitleAdapter = new OnLineSubtitleAdapter(context);
        subtitle_search_list.setDivider(null);
        subtitle_search_list.setAdapter(onLineSubtitleAdapter);
        subtitle_search_edittext.setText(dataVideo.fileName);//添加文件名字 为默认搜索
        subtitle_layout_ai = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_ai);
        subtitle_ai_loading = (ProgressBar) dialogLayout.findViewById(R.id.subtitle_ai_loading);
        subtitle_ai_status = (TextView) dialogLayout.findViewById(R.id.subtitle_ai_status);
        subtitle_ai_message = (TextView) dialogLayout.findViewById(R.id.subtitle_ai_message);
        subtitle_ai_start = (TextView) dialogLayout.findViewById(R.id.subtitle_ai_start);
        subtitle_ai_toggle = (TextView) dialogLayout.findViewById(R.id.subtitle_ai_toggle);

        subtitle_layout_setting = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_setting);
        subtitle_font_size_minus = (ImageView) dialogLayout.findViewById(R.id.subtitle_font_size_minus);
        subtitle_font_size_plus = (ImageView) dialogLayout.findViewById(R.id.subtitle_font_size_plus);
        subtitle_font_size = (TextView) dialogLayout.findViewById(R.id.subtitle_font_size);
        subtitle_font_bold = (CheckBox) dialogLayout.findViewById(R.id.subtitle_font_bold);
        subtitle_font_italic = (CheckBox) dialogLayout.findViewById(R.id.subtitle_font_italic);
        subtitle_font_shadow = (CheckBox) dialogLayout.findViewById(R.id.subtitle_font_shadow);
        subtitle_adjust_increase = (TextView) dialogLayout.findViewById(R.id.subtitle_adjust_increase);
        subtitle_adjust_decrease = (TextView) dialogLayout.findViewById(R.id.subtitle_adjust_decrease);
        subtitle_adjust_diff = (EditText) dialogLayout.findViewById(R.id.subtitle_adjust_diff);
        subtitle_reset = (TextView) dialogLayout.findViewById(R.id.subtitle_reset);

        subtitle_browser = (TextView) dialogLayout.findViewById(R.id.subtitle_browser);
        subtitle_advanced_set = (TextView) dialogLayout.findViewById(R.id.subtitle_advanced_set);
        subtitle_delete = (TextView) dialogLayout.findViewById(R.id.subtitle_delete);
        subtitle_cancel = (TextView) dialogLayout.findViewById(R.id.subtitle_cancel);
        subtitle_ok = (TextView) dialogLayout.findViewById(R.id.subtitle_ok);

        subtitle_download_notify_text = (TextView) dialogLayout.findViewById(R.id.subtitle_download_notify_text);
        subtitle_back_button = (Button) dialogLayout.findViewById(R.id.subtitle_back_button);
        subtitle_download_notify_image = (ImageView) dialogLayout.findViewById(R.id.subtitle_download_notify_image);

        // Applies any AI state passed in before the views existed. setAiSubtitleState returns
        // early while the views are null.
        setAiSubtitleState(aiSubtitleState, aiSubtitleActionEnabled, aiSubtitleAvailable,
                aiSubtitleEnabled, aiSubtitleMessage);

        subtitle_select_title.setOnClickListener(onClickListener);
        subtitle_download_title.setOnClickListener(onClickListener);
        subtitle_adjust_title.setOnClickListener(onClickListener);
        subtitle_ai_title.setOnClickListener(onClickListener);
        // The AI tab opens first. This must follow the listener on subtitle_ai_title and the
        // lookups of every view changeViewsVisible touches.
        subtitle_ai_title.performClick();
        subtitle_browser.setOnClickListener(onClickListener);
        subtitle_advanced_set.setOnClickListener(onClickListener);
        subtitle_ok.setOnClickListener(onClickListener);
        subtitle_delete.setOnClickListener(onClickListener);
        subtitle_cancel.setOnClickListener(onClickListener);
        subtitle_search_button.setOnClickListener(onClickListener);
        subtitle_back_button.setOnClickListener(onClickListener);
        subtitle_download_notify_text.setOnClickListener(onClickListener);
        subtitle_back_button.setOnClickListener(onClickListener);
        subtitle_font_size_minus.setOnClickListener(onClickListener);
        subtitle_font_size_plus.setOnClickListener(onClickListener);
        subtitle_adjust_increase.setOnClickListener(onClickListener);
        subtitle_adjust_decrease.setOnClickListener(onClickListener);
        subtitle_reset.setOnClickListener(onClickListener);
        subtitle_search_edittext_delete.setOnClickListener(onClickListener);
        subtitle_ai_start.setOnClickListener(onClickListener);
        subtitle_ai_toggle.setOnClickListener(onClickListener);
        subtitle_select_list.setOnItemClickListener(onItemClickListener);
        subtitle_search_list.setOnItemClickListener(onItemClickListener);
        subtitle_search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //滚动停止且已显示到最后一项时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {

                    laodMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Checkboxes are set before their listener is attached, so loading them writes nothing
        // back.
        subtitle_font_bold.setChecked(LocalDataManager.getInstance(context).getSetting().isBold());
        subtitle_font_italic.setChecked(LocalDataManager.getInstance(context).getSetting().isItalic());
        subtitle_font_shadow.setChecked(LocalDataManager.getInstance(context).getSetting().isShadow());

        subtitle_font_bold.setOnCheckedChangeListener(onCheckedChangeListener);
        subtitle_font_italic.setOnCheckedChangeListener(onCheckedChangeListener);
        subtitle_font_shadow.setOnCheckedChangeListener(onCheckedChangeListener);

        subtitle_search_list.setVisibility(View.GONE);
        if (dataVideo.subtitleList.size() > 0) {
            subtitle_select_notify.setVisibility(View.GONE);
            subtitle_select_list.setVisibility(View.VISIBLE);

        } else {
            subtitle_select_notify.setVisibility(View.VISIBLE);
            subtitle_select_list.setVisibility(View.GONE);
        }
        int subtitleFontSizeArrayIndex = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
        subtitle_font_size.setText(fontSizeArray[subtitleFontSizeArrayIndex]);
        setTimeAxisText();
        // Music files get no online download tab.
        if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
            subtitle_download_title.setVisibility(View.GONE);
        } else {
            subtitle_download_title.setVisibility(View.VISIBLE);
        }
        subtitle_adjust_diff.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and applies the typed offset. Returning true consumes
                // the action. Blank text leaves timeAxis unchanged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (subtitle_adjust_diff != null && subtitle_adjust_diff.getText().toString().trim() != null && !subtitle_adjust_diff.getText().toString().trim().equals("")) {
                        String time = subtitle_adjust_diff.getText().toString().trim().contains("+") ? subtitle_adjust_diff.getText().toString().trim().replace("+", "") : subtitle_adjust_diff.getText().toString().trim();
                        // The edit text holds seconds and timeAxis holds milliseconds. "+1.5" is
                        // stripped to "1.5" and becomes 1500, while "-0.3" becomes -300.
                        // Math.round keeps sub-millisecond typing from truncating toward zero.
                        try {
                            timeAxis = Math.round((Float.parseFloat(time) * 1000));
                        } catch (NumberFormatException e) {
                            setTimeAxisText();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 选择字幕后的adapter，这里可能会有多个字幕文件
     */
    class SubtitleSelectAdapter extends MoboBaseAdapter<MediaLibrary.MediaItem.Subtitle> {
        public SubtitleSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_select_subtitle, null);
            CheckBox cb = (CheckBox) ll.findViewById(R.id.subtitle_select);
            TextView tv = (TextView) ll.findViewById(R.id.subtitle_title);
            MediaLibrary.MediaItem.Subtitle subtitleItem = (MediaLibrary.MediaItem.Subtitle) getItem(position);
            // The checkbox neither takes focus nor clicks, so taps reach the ListView's item
            // listener. Selected rows are shown in yellow.
            cb.setFocusable(false);
            cb.setClickable(false);
            cb.setChecked(subtitleItem.isSelected);
            tv.setText(subtitleItem.name);

            if (subtitleItem.isSelected) {
                tv.setTextColor(context.getResources().getColor(R.color.subtitle_select_yellow));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.white));
            }
            return ll;
        }
    }


    /**
     * pageNum and pageEnd drive laodMore. addInListEnd tells the search thread whether to append
     * or replace.
     */
    public int pageNum = 1;
    public boolean pageEnd = false;
    boolean addInListEnd = false;

    /**
     * pageNum advances only until a search has returned no rows; after that, the same page number
     * is requested again.
     */
    private void laodMore() {
        if (!pageEnd) {
            pageNum++;
        }
        loadData(true);
    }

    private void loadData(boolean addInListEnd) {
        this.addInListEnd = addInListEnd;
        SearchOnlineSubtitle(searchKey, pageNum);
    }

    ArrayList<OnlineSubtitleData> mOnlineSubtitleList = new ArrayList<OnlineSubtitleData>();
    /**
     * Directory for downloaded subtitles, ending with a separator.
     */
    String subtitleSavePath;

    /** 将关键词中的空白替换为“+”后搜索在线字幕 **/
    public void SearchOnlineSubtitle(String q, int page) {
        q = q.trim();
        // Whitespace runs collapse to a single "+". For example "The  Movie 2010" becomes
        // "The+Movie+2010". The split only runs when a plain space is present.
        if (q.contains(" ")) {
            String[] str = q.split("\\s+");
            String tempStr = "";
            for (int i = 0; i < str.length; i++) {
                if (i == 0) {
                    tempStr = tempStr + str[0];
                } else {
                    tempStr = tempStr + "+" + str[i];
                }
            }
            q = tempStr;
        }
        searchInBackground(q);
    }

    void refreshVideosList() {
        if (onLineSubtitleAdapter != null) {
            onLineSubtitleAdapter.setData(mOnlineSubtitleList);
        } else {
            onLineSubtitleAdapter = new OnLineSubtitleAdapter(context);
            subtitle_search_list.setAdapter(onLineSubtitleAdapter);
            onLineSubtitleAdapter.setData(mOnlineSubtitleList);
        }
    }

    /**
     * Only the last path segment of the server-supplied name is kept, so the saved file always
     * lands directly inside subtitleSavePath. "." and ".." become "_" and "__". For example
     * "../a/b.srt" gives "b.srt", and null returns null.
     */
    private static String subtitleFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    protected void searchInBackground(String q) {
        // The lambda needs an effectively final copy of the query.
        final String q_t = "" + q;
        // Runs the search off the calling thread. Results reach the UI only through the handler,
        // with msg.obj set to "success", "none" or "fail". msg.obj stays "" when the
        // search throws.
        Thread searchThread = new Thread(() -> {
            String msg2 = "";
            try {
                List<ZmApi.VideoSubtitleList> li = ZmApi.search(q_t);
                String jsonString = li.toString();
                Log.d("ZmApi", "Downloaded Subtitle: "+jsonString);
                // An empty result list prints as "[]", which passes this check and ends up as
                // "none" below.
                if (jsonString != null && !jsonString.isEmpty() && !jsonString.startsWith("null")) {
                    JsonReader reader = new JsonReader(new StringReader(jsonString));
                    ArrayList<OnlineSubtitleData> lista = new ArrayList<OnlineSubtitleData>();
                    for (ZmApi.VideoSubtitleList olddata:li) {
                        OnlineSubtitleData data = new OnlineSubtitleData();
                        data.name = olddata.subtitle_name;
                        // spath carries the subtitle id. It is later handed to
                        // OnlineSubtitleDownloadThread, and its text after the last "." decides
                        // the zip/rar hint.
                        data.spath = olddata.subtitle_id;
                        data.savePath = subtitleSavePath + subtitleFileName(olddata.subtitle_name);
                        lista.add(data);
                    }
                    if (!lista.isEmpty()) {
                        msg2 = "success";
                        // When a page is appended, rows are added to the existing list. A fresh
                        // search replaces the list, so positions and clickIndex refer to the new
                        // rows.
                        final boolean append = addInListEnd;
                        handler.post(() -> {
                            if (append) {
                                mOnlineSubtitleList.addAll(lista);
                            } else {
                                if (mOnlineSubtitleList != null && !mOnlineSubtitleList.isEmpty()) {
                                    mOnlineSubtitleList.clear();
                                }
                                mOnlineSubtitleList = lista;
                            }
                        });
                    } else {
                        // An empty page marks the end, which stops laodMore from advancing
                        // pageNum.
                        pageEnd = true;
                        msg2 = "none";
                    }
                } else {
                    msg2 = "fail";
                }
                Log.d("ZmApi", "Subtitle: "+msg2 + mOnlineSubtitleList);
            } catch (Exception e) {
                Log.d("ZmApi", "Subtitle: "+e.getMessage());
                e.printStackTrace();
            }
            // Appended pages send no message and only refresh the adapter, so the search form is
            // not reshown while scrolling.
            if (!addInListEnd) {
                Log.d("ZmApi", "Downloaded Subtitle: "+msg2);
                sendMessage(msg_refresh_online_sub_list, 0, 0, msg2);
            }
            handler.post(() -> refreshVideosList());
        });
        searchThread.start();
    }

    /**
     * The handler is bound to the looper of the thread that built this dialog, so messages from
     * the search thread are handled there.
     */
    void sendMessage(int msg, int arg1, int arg2, Object obj) {
        Message message = new Message();
        message.what = msg;
        message.arg2 = arg2;
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }

    class OnLineSubtitleAdapter extends MoboBaseAdapter<OnlineSubtitleData> {

        public OnLineSubtitleAdapter(Context context) {
            super(context);
        }

        /**
         * Remembers the tapped result for the download action and repaints the rows.
         */
        public void setClicked(int position) {
            clickIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_select_subtitle, null);
            CheckBox cb = (CheckBox) ll.findViewById(R.id.subtitle_select);
            TextView tv = (TextView) ll.findViewById(R.id.subtitle_title);
            OnlineSubtitleData onLineSubTitleItem = (OnlineSubtitleData) getItem(position);
            cb.setButtonDrawable(context.getResources().getDrawable(R.drawable.play_subtitles_download_select));
            cb.setFocusable(false);
            cb.setClickable(false);
            cb.setChecked(false);
            tv.setText(onLineSubTitleItem.name);
            tv.setTextColor(context.getResources().getColor(R.color.white));
            // Only the row at clickIndex is checked and shown in yellow.
            if (clickIndex == position) {
                tv.setTextColor(context.getResources().getColor(R.color.subtitle_select_yellow));
                cb.setChecked(true);
            }
            return ll;
        }
    }

    /**
     * -1 means no result row is chosen.
     */
    int clickIndex = -1;

    OnlineSubtitleDownloadThread.OnlineSubtitleDownloadListener mOnlineSubtitleDownloadListener = new OnlineSubtitleDownloadThread.OnlineSubtitleDownloadListener() {
        @Override
        public void onProgress(int percent) {
            sendMessage(msg_loading_progress, percent, 0, "");
        }
    };

}
