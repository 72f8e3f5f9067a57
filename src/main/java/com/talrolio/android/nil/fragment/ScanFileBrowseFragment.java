package com.talrolio.android.nil.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.CMPlayer;
import com.talrolio.android.nil.DetailDialogActivity;
import com.talrolio.android.nil.FileBrowseAdapter;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.ListAdapter;
import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.nil.MyComparator;
import com.talrolio.android.nil.PlayListActivity;
import com.talrolio.android.nil.QuickActionWindow;
import com.talrolio.android.nil.Setting;
import com.talrolio.android.nil.SystemPlayer;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.PlayListDialogCreateLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ScanFileBrowseFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {
    /**
     * Suffix of thumbnail files stored beside media files. initListData hides files with this
     * suffix unless hidden files are shown.
     */
    public static String Video_Thumb_Suffixes = ".ppng";
    TextView tv_currentpath = null;
    View rootView;
    ListView listView;
    ListAdapter fileAdapter = null;
    ArrayList<String> list = new ArrayList<String>();
    HashMap<String, Boolean> selectMap = new HashMap<String, Boolean>();
    HashMap<String, Integer> pathLocationMap = new HashMap<String, Integer>();
    ArrayList<String> fileName = null;
    ArrayList<FileBrowseAdapter.DirName> allFileName = null;
    SharedPreferences mSharedPreferences = null;
    String rootPath = "/";
    public String Current_Path = null;
    LinearLayout bottom_layout;
    SharedPreferences.Editor edit;
    Activity activity;
    Dialog encryptDialog,resetEncryptDialog;
    boolean isonclick=false;
    boolean hasShowMenu=false;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the not-found text followed by the number of entries in selectMap.
            if (msg.what == 0) {
                Toast.makeText(activity,
                        getResources().getString(R.string.file_not_exist) + selectMap.size(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Creates a new instance of this fragment.
     */
    public static ScanFileBrowseFragment getInstance() {
        ScanFileBrowseFragment instance = new ScanFileBrowseFragment();
        return instance;
    }

    /**
     * The host activity must implement BackHandlerInterface. Any other host fails here with
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        try {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, the current folder is reloaded. A locked folder
        // prompts for its password.
        if (isVisibleToUser) {
           changeFileList(Current_Path,true);
            refreshData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initUI(inflater, container);
        return rootView;
    }

    public void initUI(LayoutInflater inflater, ViewGroup container) {

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scanfile_fragment, null);
        tv_currentpath = (TextView) rootView.findViewById(R.id.tv_currentpath);
        tv_currentpath.setVisibility(View.VISIBLE);
        listView = (ListView) rootView.findViewById(R.id.ListView01);
        bottom_layout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        bottom_layout.setVisibility(View.GONE);
        mSharedPreferences = getActivity().getSharedPreferences("file_path", Context.MODE_PRIVATE);
        edit = mSharedPreferences.edit();

        if (fileAdapter == null) {
            fileAdapter = new ListAdapter(getActivity());
            fileAdapter.listClick = this;
        }
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnCreateContextMenuListener(this);
        listView.setFocusable(false);
        listView.setItemsCanFocus(true);
        rootPath = Environment.getExternalStorageDirectory().getPath();
        // Falls back to "/" when external storage reports an empty path.
        if (rootPath == null || "".equals(rootPath)) {
            rootPath = "/";
        }
        // Restores the folder saved by onDestroy and falls back to the external storage root if it
        // no longer exists. The list itself is filled later by changeFileList or changeList, which
        // also replace the label set below.
        Current_Path = mSharedPreferences.getString("last_file_path", MainActivity.Root_Path);

        if (Current_Path == null) {
            Current_Path = rootPath;
        }

        {
            File lastFile = new File(Current_Path);
            if (lastFile == null) {
                Current_Path = rootPath;
            } else {
                if (!lastFile.exists()) {
                    Current_Path = rootPath;
                }
            }
        }

        tv_currentpath.setText(MainActivity.Root_Path);

    }

    private void refreshData() {
        if (fileAdapter != null)
            fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment with the host on every start, so back presses are routed to
        // onBackPressed.
        backHandlerInterface.setSelectedFragment(ScanFileBrowseFragment.this);
    }

    /**
     * Returns true after moving up one folder. At the filesystem root getParent is null, so it
     * returns false and the host handles back itself. Moving up never asks for a folder password.
     */
    public boolean onBackPressed() {
        boolean flag = false;
        if (Current_Path != null) {
            File f = new File(Current_Path);
            String parentPath = f.getParent();
            if (parentPath != null) {
                changeFileList(parentPath,false);
                flag = true;
            }
        }
        return flag;
    }

    final private int FLAG_SHOW = 0;
    final private int FLAG_SET = 1;
    private static final int CONTEXT_MENUID_PLAY = 1;
    private static final int CONTEXT_MENUID_DELETE = 2;
    private static final int CONTEXT_MENUID_DETAIL = 3;
    private static final int CONTEXT_MENUID_SOFT_SOLUTIONCONTROL = 4;
    private static final int CONTEXT_MENUID_HARD_SOLUTIONCONTROL = 9;
    private static final int CONTEXT_MENUID_ADD_PLAYLIST = 12;
    private  static final int CONTEXT_MENUID_LIST_ADDFILE_PLAYLIST=13 ;
    private  static final int CONTEXT_MENUID_ENCRYPTION=14;
    private  static final int CONTEXT_MENUID_CANCEL_ENCRYPTION=15;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("ContextMenu");
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View view = info.targetView;
        if (view.getTag() != null) {
            String tag = view.getTag().toString();
            // Row tags have the form "path;type". The path is everything before the first ';'.
            // Types follow initListData: 1 folder, 2 media file, 3 other file, 4 m3u playlist.
            String path = tag.substring(0, tag.indexOf(";"));
            // pathkey is shared by every quick action and by the folder and delete dialogs. They
            // read it at click time, so they act on the row that was long-pressed last.
            pathkey=path;
            // item type defaults to a media file
            int type = 2;
            if(tag!=null&&tag.contains(";")){
                type = Global.parseInt(tag.substring(tag.indexOf(";")+1));
            }
            // Folders open the folder dialog and media files open the quick-action window. Types 3
            // and 4 get no menu.
            if(type== 1){
                showForldeItemQuickAction(view,path);
            }else if(type== 2){
                showMediaItemQuickAction(view);
            }
        }
    }


    String path = "";
    String pathkey="";
    QuickActionWindow mQuickActionWindow = null;
    Dialog forldeDialog=null;
    Dialog deleteDialog=null;
    String param = "";
    public void showForldeItemQuickAction(View v,final String path){
        forldeDialog=new Dialog(activity, R.style.NoShadowDialogTheme);
        LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_folder,
                null);
        TextView add = (TextView) deleteLayout.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.addFilePath =pathkey;
                PlayListDialogCreateLib mPlayListDialogCreateLib=new PlayListDialogCreateLib(activity,
                        MainActivity.addFilePath);
                mPlayListDialogCreateLib.showDialog();
                hasShowMenu=false;
                forldeDialog.dismiss();
            }
        });
        TextView encrypt = (TextView) deleteLayout.findViewById(R.id.encrypt);
        // For "/mnt", the encrypt entry keeps its layout text and gets no click listener.
        if("/mnt".equals(pathkey)){
        }else{
            if(MediaLibrary.encryptMap.containsKey(path)){
                encrypt.setText(R.string.encrypt_reset_title);
                encrypt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showResetEncryptDialog(path);
                        hasShowMenu=false;
                        forldeDialog.dismiss();
                    }
                });
            }else{
                encrypt.setText(R.string.encrypt_title);
                encrypt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEncryptDialog(path,1);
                        hasShowMenu=false;
                        forldeDialog.dismiss();
                    }
                });
            }
        }
        Button deleteOk = (Button) deleteLayout.findViewById(R.id.folder_ok);
        Button deleteCancel = (Button) deleteLayout.findViewById(R.id.folder_cancel);
        deleteOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasShowMenu=false;
                forldeDialog.dismiss();
            }
        });
        deleteCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasShowMenu=false;
                forldeDialog.dismiss();
            }
        });
        forldeDialog.setContentView(deleteLayout);
        forldeDialog.setCanceledOnTouchOutside(true);
        forldeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hasShowMenu=false;
            }
        });
        Window window = forldeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
        // Set before show so that a click reaching the list while the dialog opens is already
        // blocked.
        hasShowMenu=true;
        forldeDialog.show();
    }
    public void showMediaItemQuickAction(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // The row's bounds in window coordinates, used to anchor the quick-action window. For
        // example, a row at (0,300) sized 720x96 gives Rect(0,300,720,396).
        Rect rect = new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
        mQuickActionWindow = new QuickActionWindow(activity, v, rect);

        mQuickActionWindow.addItem(getResources().getDrawable
                (R.drawable.quick_replay), getResources().getDrawable(R.drawable.tv_button_selector),
                R.string.action_replay, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears the saved resume position for this path before replaying.
                        if (MediaLibrary.mediaPlayTimeMap != null) {
                            if (MediaLibrary.mediaPlayTimeMap.containsKey(pathkey)) {
                                MediaLibrary.TimeItem titem = MediaLibrary.mediaPlayTimeMap.get(pathkey);
                                titem.startTime = 0;
                                MediaLibrary.mediaPlayTimeMap.put(pathkey, titem);
                            }
                        }
                        MainActivity.startPlay(pathkey, activity, "");
                    }
                }
        );
        mQuickActionWindow.addItem(getResources().getDrawable
                (R.drawable.quick_delete), getResources().getDrawable(R.drawable.tv_button_selector),
                R.string.action_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        createDelDialog();
                    }
                }
        );
        mQuickActionWindow.addItem(getResources().getDrawable
                        (R.drawable.quick_attribute),
                getResources().getDrawable(R.drawable.tv_button_selector),
                R.string.action_attribute, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         Intent dIntent=new Intent(activity,DetailDialogActivity.class);
                         dIntent.putExtra("open_video", false);
                         dIntent.putExtra("pathKey",pathkey);
                        startActivity(dIntent);
                    }
                }
        );
        String title = "";
        // The label and the player both follow Setting.Default_PlayMode_Soft. When it is true, the
        // item is labelled action_hard and launches SystemPlayer. When it is false, it is labelled
        // action_soft and launches CMPlayer.
        if (Setting.Default_PlayMode_Soft) {
            title = getResources().getString(R.string.action_hard);
        } else {
            title = getResources().getString(R.string.action_soft);
        }
        mQuickActionWindow.addItem(null,
                getResources().getDrawable(R.drawable.tv_button_selector),
                title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File f = new File(pathkey);
                        if (!f.exists()) {
                            Toast.makeText(activity,
                                    getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        long startTime = 0;
                        if (MediaLibrary.mediaPlayTimeMap != null) {
                            if (MediaLibrary.mediaPlayTimeMap.containsKey(pathkey)
                                    && MediaLibrary.mediaPlayTimeMap.get(pathkey).totalTime
                                    - MediaLibrary.mediaPlayTimeMap.get(pathkey).startTime > 5000) {
                                startTime = MediaLibrary.mediaPlayTimeMap.get(pathkey).startTime;
                            }
                        }
                        if (Setting.Default_PlayMode_Soft) {
                            SystemPlayer.startPlayer(activity, startTime, pathkey, 0, null);
                        } else {
                            CMPlayer.startPlayer(activity, startTime, pathkey, "", 0, null);
                        }
                    }
                }
        );
        mQuickActionWindow.addItem(getResources().getDrawable
                (R.drawable.quick_add), getResources().getDrawable(R.drawable.tv_button_selector),
                R.string.action_add, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.addFilePath = pathkey;
                        PlayListDialogCreateLib mPlayListDialogCreateLib=new PlayListDialogCreateLib(activity,
                                MainActivity.addFilePath);
                        mPlayListDialogCreateLib.showDialog();
                    }
                }
        );
        mQuickActionWindow.show();
    }

    /**
     * The delete dialog appears only when pathkey is a key in MediaLibrary.mediaHashMap. Its title
     * comes from the library item, or else from the text after the last '/'.
     */
    private void createDelDialog() {
        String fileName = "";
        if (MediaLibrary.mediaHashMap != null && MediaLibrary.mediaHashMap.containsKey(pathkey)) {
            MediaLibrary.MediaItem tempItem = MediaLibrary.mediaHashMap.get(pathkey);
            if (tempItem != null) {
                fileName = tempItem.fileName;
            } else {
                if (pathkey.contains("/")) {
                    fileName = pathkey.substring(pathkey.lastIndexOf("/") + 1);
                }
            }

            deleteDialog=new Dialog(activity, R.style.NoShadowDialogTheme);
            LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_delete,
                    null);
            TextView delete_name = (TextView) deleteLayout.findViewById(R.id.delete_name);
            delete_name.setText(fileName);
            Button deleteOk = (Button) deleteLayout.findViewById(R.id.delete_ok);
            Button deleteCancel = (Button) deleteLayout.findViewById(R.id.delete_cancel);
            deleteOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MediaLibrary.mediaHashMap != null) {
                        File delFile = new File(pathkey);
                        String parentPath = delFile.getParent();
                        // The thumbnail is removed first. The file, its MediaStore row and its
                        // library entry are removed only if the path is an existing regular file.
                        // The dialog closes in every case.
                        File picfile = new File(MediaLibrary.getThumbPath(pathkey));
                        if (picfile.exists()) {
                            if (picfile.isFile()) {
                                picfile.delete();
                            }
                        }
                        if (delFile.exists()) {
                            if (delFile.isFile()) {
                                delFile.delete();
                                deleteFromSystemDataBase(pathkey);
                                Object item = MediaLibrary.mediaHashMap.remove(pathkey);
                                if (item == null) {
                                    changeFileList(parentPath,false);
                                } else {
                                    // Called only when the library actually held an entry for the
                                    // deleted path.
                                    MediaLibrary.seliMediaList(activity);
                                    changeFileList(parentPath,false);
                                }
                            }
                        }
                        deleteDialog.dismiss();
                    }
                }
            });
            deleteCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setContentView(deleteLayout);
            deleteDialog.setCanceledOnTouchOutside(true);
            Window window = deleteDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = Global.dialogWidth;
            window.setAttributes(lp);
            deleteDialog.show();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        View view = info.targetView;
        // The tag may be "path;type". Only the path part is kept.
        path = "" + view.getTag().toString();
        if(path.contains(";")){
            path=path.substring(0, path.indexOf(";"));
        }
        File f = null;
        switch (item.getItemId()) {
            case CONTEXT_MENUID_PLAY:
                if (MediaLibrary.mediaPlayTimeMap != null) {
                    if (MediaLibrary.mediaPlayTimeMap.containsKey(path)) {
                        MediaLibrary.TimeItem titem = MediaLibrary.mediaPlayTimeMap.get(path);
                        titem.startTime = 0;
                        MediaLibrary.mediaPlayTimeMap.put(path, titem);
                    }
                }
                MainActivity.startPlay(path, activity, "");
                break;
            case CONTEXT_MENUID_SOFT_SOLUTIONCONTROL:
            case CONTEXT_MENUID_HARD_SOLUTIONCONTROL:
                f = new File(path);
                if (!f.exists()) {
                    Toast.makeText(activity,
                            getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    long startTime = 0;
                    if (MediaLibrary.mediaPlayTimeMap != null) {
                        if (MediaLibrary.mediaPlayTimeMap.containsKey(path)
                                && MediaLibrary.mediaPlayTimeMap.get(path).totalTime
                                - MediaLibrary.mediaPlayTimeMap.get(path).startTime > 5000) {
                            startTime = MediaLibrary.mediaPlayTimeMap.get(path).startTime;
                        }
                    }
                    if (item.getItemId() == CONTEXT_MENUID_SOFT_SOLUTIONCONTROL) {
                        CMPlayer.startPlayer(activity, startTime, path, param, 0, null);
                    } else if (item.getItemId() == CONTEXT_MENUID_HARD_SOLUTIONCONTROL) {
                        SystemPlayer.startPlayer(activity, startTime, path, 0, null);
                    }
                }
                break;
            case CONTEXT_MENUID_DELETE:
                AlertDialog.Builder delDialog = new AlertDialog.Builder(activity);
                delDialog.setTitle(R.string.message);
                delDialog.setMessage(R.string.sure_cancel);
                delDialog.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File delFile = new File(path);
                        String parentPath = delFile.getParent();
                        // Thumbnails are named after the media file plus Video_Thumb_Suffixes. For
                        // example, "/sdcard/a.mp4" has the thumbnail "/sdcard/a.mp4.ppng".
                        File picfile = new File(path + Video_Thumb_Suffixes);
                        if (picfile.exists()) {
                            if (picfile.isFile()) {
                                picfile.delete();
                            }
                        }
                        if (delFile.exists()) {
                            if (delFile.isFile()) {
                                delFile.delete();
                                deleteFromSystemDataBase(pathkey);
                                Object o = MediaLibrary.mediaHashMap.remove(path);
                                if (o == null) {
                                    changeFileList(parentPath,false);
                                } else {
                                    MediaLibrary.seliMediaList(activity);
                                    changeFileList(parentPath,false);
                                }
                            }
                        }

                    }
                });
                delDialog.setNegativeButton(getResources().getString(R.string.cancel), null);
                delDialog.show();
                break;
            case CONTEXT_MENUID_DETAIL:
                Intent dIntent = new Intent(activity, DetailDialogActivity.class);
                dIntent.putExtra("pathKey", path);
                startActivity(dIntent);
                break;
            case CONTEXT_MENUID_LIST_ADDFILE_PLAYLIST:
            case CONTEXT_MENUID_ADD_PLAYLIST:
                MainActivity.addFilePath = path;
                Dialog dialog = MainActivity.ShowSelectDialog(PlayListActivity.getSystemPlayList(activity), activity);
                dialog.show();
                break;
            case CONTEXT_MENUID_ENCRYPTION:
                showEncryptDialog(path,1);
                break;
            case CONTEXT_MENUID_CANCEL_ENCRYPTION:
                showResetEncryptDialog(path);
                break;
        }
        return true;
    }

    /**
     * Lists subdirectories only. The flag is true when the folder's path is a key in
     * MediaLibrary.mediaPath. A null path gives an empty list; a missing path, a regular file or
     * an unreadable folder gives null.
     */
    public ArrayList<FileBrowseAdapter.DirName> getFileDir(String filePath) {
        ArrayList<FileBrowseAdapter.DirName> dirpathlist = new ArrayList<FileBrowseAdapter.DirName>();
        if (filePath != null) {
            File f = new File(filePath);
            if (!f.exists()) {
                dirpathlist = null;
            } else if (f.isFile()) {
                dirpathlist = null;
            } else if (f.isDirectory()) {
                File[] file = f.listFiles();
                if (file == null) {
                    dirpathlist = null;
                } else {
                    for (int i = 0; i < file.length; i++) {
                        if (file[i] != null && file[i].isDirectory()) {
                            if (MediaLibrary.mediaPath != null && MediaLibrary.mediaPath.containsKey(file[i].getPath())) {
                                dirpathlist.add(new FileBrowseAdapter.DirName(file[i].getName(), file[i].getPath(), true));
                            } else {
                                dirpathlist.add(new FileBrowseAdapter.DirName(file[i].getName(), file[i].getPath(), false));
                            }
                        }
                    }
                }

            }
        }
        return dirpathlist;
    }

    /**
     * Never returns null. A null, missing or unlistable path gives an empty list. Entries whose
     * name starts with ".", hidden entries and ".ppng" thumbnails are skipped unless
     * Setting.bShowHideFile is true.
     */
    public static ArrayList<ListAdapter.ListItem> initListData(String path) {
        ArrayList<ListAdapter.ListItem> list = new ArrayList<ListAdapter.ListItem>();
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File child = files[i];
                        if (!Setting.bShowHideFile&&(child.getName().startsWith(".") || child.isHidden() || child.getName().endsWith(Video_Thumb_Suffixes))) {
                            continue;
                        }
                        // type: 1 folder, 2 media file, 3 other file, 4 m3u playlist
                        boolean isMedia = false;
                        int type = -1;
                        // In media-only mode, only media files and folders are listed. Otherwise
                        // every file is listed, and entries that are neither file nor folder get
                        // type -1.
                        if (Setting.bOnlyShowMediaFile) {
                            if (child != null && child.isFile()) {
                                isMedia = MediaLibrary.checkIsMedia(child);
                                if (isMedia) {
                                    type = 2;
                                } else {
                                    continue;
                                }
                            } else if (child != null && child.isDirectory()) {
                                isMedia = false;
                                type = 1;
                            } else {
                                continue;
                            }
                        } else {
                            if (child != null && child.isFile()) {
                                isMedia = MediaLibrary.checkIsMedia(child);
                                if (isMedia) {
                                    type = 2;
                                } else if (child.getName().endsWith("m3u")) {
                                    type = 4;
                                } else {
                                    type = 3;
                                }
                            } else if (child != null && child.isDirectory()) {
                                isMedia = false;
                                type = 1;
                            } else {
                                isMedia = false;
                                type = -1;
                            }
                        }
                        ListAdapter.ListItem item = new ListAdapter.ListItem(child.getName(), child.getPath(), isMedia, type);
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Always returns false.
     */
    public boolean isDefaultDir(String path) {
        return false;
    }

    private void openFile(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * A null path is ignored. When the folder has a password in MediaLibrary.encryptMap and
     * showEncryptDialog is true, nothing is listed here; the password prompt (flag 0) calls
     * changeList only after a correct entry. Back navigation passes false, so going up never
     * prompts.
     */
    private void changeFileList(String path,boolean showEncryptDialog) {
        if (path != null) {
            if(MediaLibrary.encryptMap.containsKey(path)&&showEncryptDialog){
                if(!isonclick){
                    // If the prompt comes from a row click (isonclick), the previous listing stays
                    // visible under the dialog. Otherwise, for example when the page becomes
                    // visible, the list is hidden until the folder is unlocked. The flag is reset
                    // each time so it applies to one call only.
                    listView.setVisibility(View.GONE);
                }
                isonclick=false;
                showEncryptDialog(path,0);
            }else{
               changeList(path);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks are ignored while the folder dialog is open. hasShowMenu is cleared by every
        // button of that dialog and by its dismiss listener.
        if(!hasShowMenu){
            String tag= view.getTag().toString();
            param = (String) view.getTag(R.layout.amedialist);
            if(tag!=null&&!"".equals(tag)){
                if(tag.contains(";")){
                    String[] params= tag.split(";");
                    // Current_Path here is a local copy of the clicked row's path. The field
                    // changes only when changeList opens a folder, so it keeps naming the folder
                    // currently shown.
                    String Current_Path=params[0];
                    int type = -1;
                    try{
                        // split drops trailing empty strings, so a tag "path;" gives one element.
                        // The index error is caught and type stays -1, so the click does nothing.
                        type = Global.parseInt(params[1]);
                    }catch (Exception e){
                    }
                    if(type!=-1){
                        if(type== 1){
                            File temp=new File(Current_Path);
                            String parentPath=temp.getParent();
                            if(parentPath!=null){
                                // Stores the clicked row index under the parent folder. When
                                // changeList returns to that folder, it scrolls back to this row.
                                pathLocationMap.put(parentPath, position);
                            }
                            isonclick=true;
                            changeFileList(Current_Path,true);
                        }else if(type==2){
                            Global.initVideoList(Current_Path, activity);
                            if(MediaLibrary.mediaHashMap!=null&&MediaLibrary.mediaHashMap.containsKey(Current_Path)){
                                MediaLibrary.MediaItem playitem=MediaLibrary.mediaHashMap.get(Current_Path);
                                MainActivity.startPlay(playitem, activity, 0, null);
                            }else{
                                MainActivity.startPlay(Current_Path, activity,param);
                            }
                        }else if(type!=3){
                            Intent intent=new Intent(activity, PlayListActivity.class);
                            intent.putExtra(PlayListActivity.ACTION_NAME, 2);
                            intent.putExtra(PlayListActivity.ACTION_DATA, Current_Path);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the row saved for this folder in pathLocationMap, or row 0 if none. The entry is
     * kept, so later visits reuse it.
     */
    void changeList(String path){
        int index = 0;
        if (pathLocationMap.containsKey(path)) {
            index = pathLocationMap.get(path);
        }
        Current_Path = path;
        ArrayList<ListAdapter.ListItem> fileList = initListData(path);
        if (fileList == null) {
            fileList = new ArrayList<ListAdapter.ListItem>();
        }
        if (fileList.size() > 0) {
            // Requests the legacy merge sort before sorting. Unlike the default sort since Java 7,
            // it does not throw IllegalArgumentException when a comparator breaks its contract.
            // The property is set process-wide, not only for this call.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(fileList, new MyComparator());
        }
        fileAdapter.setList(fileList);
        tv_currentpath.setText(Current_Path);
        listView.setVisibility(View.VISIBLE);
        // The adapter is set again before setSelection, so the saved row is applied to the new
        // list.
        listView.setAdapter(fileAdapter);
        listView.setSelection(index);
    }
    /**
     * The flag selects the mode. 1 sets or clears the folder password. 0 asks for the password
     * before opening the folder through changeList.
     */
    void showEncryptDialog(final String filePath,final int flag){
        encryptDialog=new Dialog(activity, R.style.NoShadowDialogTheme);
        LinearLayout encryptLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_encrypt,
                null);
        final EditText input = (EditText) encryptLayout.findViewById(R.id.encrypt_input);
        Button encryptOk = (Button) encryptLayout.findViewById(R.id.dialog_ok);
        Button encryptCancel = (Button) encryptLayout.findViewById(R.id.dialog_cancel);
        final String path=filePath;
        encryptOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editable editable=input.getText();
                if(editable!=null){
                    String content=editable.toString();
                    if(flag==1){
                        // An empty entry in set mode removes an existing lock under both keys. If
                        // there was no lock, it only shows a toast.
                        if(content==null||"".equals(content)){
                            if(MediaLibrary.encryptMap.containsKey(path)){
                                MediaLibrary.encryptMap.remove(path);
                                // Passwords are kept under two keys: the path and its "/mnt" twin.
                                // For example, "/mnt/sdcard/a" is mirrored as "/sdcard/a", and
                                // "/sdcard/a" as "/mnt/sdcard/a". That way a lookup by either form
                                // finds the lock. Removing or storing under only one key would
                                // leave the two out of step.
                                if(path.startsWith("/mnt")){
                                    MediaLibrary.encryptMap.remove(path.replaceFirst("/mnt",""));
                                }else{
                                    MediaLibrary.encryptMap.remove("/mnt"+path);
                                }
                                MediaLibrary.writeEncryptMap(activity);
                            }else{
                                Toast.makeText(activity, R.string.encrypt_content_null, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            MediaLibrary.encryptMap.put(path, content);
                            if(path.startsWith("/mnt")){
                                MediaLibrary.encryptMap.put(path.replaceFirst("/mnt",""), content);
                            }else{
                                MediaLibrary.encryptMap.put("/mnt"+path,content);
                            }
                            MediaLibrary.encyptedFilter(path);
                            MediaLibrary.writeEncryptMap(activity);
                        }
                    }else if(flag==0){
                        if(content==null||"".equals(content)){
                            Toast.makeText(activity, R.string.encrypt_wrong, Toast.LENGTH_SHORT).show();
                        }else{
                            String password=""+MediaLibrary.encryptMap.get(path);
                            if(password.equals(content)){
                                changeList(path);
                            }else{
                                Toast.makeText(activity, R.string.encrypt_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    fileAdapter.notifyDataSetChanged();
                }
                encryptDialog.dismiss();
            }
        });
        encryptCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                encryptDialog.dismiss();
            }
        });
        encryptDialog.setContentView(encryptLayout);
        encryptDialog.setCanceledOnTouchOutside(true);
        Window window = encryptDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
        encryptDialog.show();
    }
    void showResetEncryptDialog(final String path){
        resetEncryptDialog=new Dialog(activity, R.style.NoShadowDialogTheme);
        LinearLayout resetEncryptLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_reencrypt,
                null);
        final EditText oldEditText = (EditText) resetEncryptLayout.findViewById(R.id.input_1);
        final EditText newEditText = (EditText) resetEncryptLayout.findViewById(R.id.input_2);
        Button resetOk = (Button) resetEncryptLayout.findViewById(R.id.dialog_ok);
        Button resetCancel = (Button) resetEncryptLayout.findViewById(R.id.dialog_cancel);
        final String filePath=path;
        resetOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editable oldText=oldEditText.getText();
                Editable newText=newEditText.getText();
                String password=""+MediaLibrary.encryptMap.get(filePath);
                // Changing a password needs a non-empty old entry equal to the stored one. A
                // correct old password with an empty new one removes the lock under both keys. Any
                // other new value replaces the lock under both keys.
                if(oldText==null||oldText.toString()==null||"".equals(oldText.toString())||!password.equals(oldText.toString())){
                    Toast.makeText(activity, R.string.encrypt_wrong, Toast.LENGTH_SHORT).show();
                }else{
                    if(newText==null||newText.toString()==null||"".equals(newText.toString())){
                        MediaLibrary.encryptMap.remove(filePath);
                        if(filePath.startsWith("/mnt")){
                            MediaLibrary.encryptMap.remove(filePath.replaceFirst("/mnt", ""));
                        }else{
                            MediaLibrary.encryptMap.remove("/mnt"+filePath);
                        }
                    }else{
                        String passwords=""+newText.toString();
                        MediaLibrary.encryptMap.put(filePath, passwords);
                        if(filePath.startsWith("/mnt")){
                            MediaLibrary.encryptMap.put(filePath.replaceFirst("/mnt", ""), passwords);
                        }else{
                            MediaLibrary.encryptMap.put("/mnt"+filePath, passwords);
                        }
                    }
                    MediaLibrary.writeEncryptMap(activity);
                }
                fileAdapter.notifyDataSetChanged();
                resetEncryptDialog.dismiss();
            }
        });
        resetCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetEncryptDialog.dismiss();
            }
        });
        resetEncryptDialog.setContentView(resetEncryptLayout);
        resetEncryptDialog.setCanceledOnTouchOutside(true);
        Window window = resetEncryptDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
        resetEncryptDialog.show();
    }
    
    /**
     * Removes only MediaStore video rows whose DATA column equals this exact path string.
     */
    void deleteFromSystemDataBase(String path) {
        ContentResolver cr = activity.getContentResolver();
        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[] { path });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's path is preferred, and Current_Path is used when it is empty. initUI reads
        // this value back under "last_file_path".
        String savePath = fileAdapter.getCurrentPath();
        if (savePath == null || "".equals(savePath)) {
            savePath = Current_Path;
        }
        edit.putString("last_file_path", savePath);
        edit.commit();
    }

    protected BackHandlerInterface backHandlerInterface;

    public interface BackHandlerInterface {
        public void setSelectedFragment(ScanFileBrowseFragment backHandledFragment);
    }
}
