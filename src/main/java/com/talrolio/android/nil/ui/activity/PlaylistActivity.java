package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.adapter.PlaylistAdapter;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two stacked lists: the .m3u playlists, and the videos of the playlist picked from them. Back
 * toggles from videos to playlists.
 */
public class PlaylistActivity extends BaseActivity {

    ArrayList<DataPlaylist> m3uList = new ArrayList<DataPlaylist>();
    HashMap<String, ArrayList<DataVideo>> videoMap = new HashMap<String, ArrayList<DataVideo>>();
    View header_edit;

    ImageView back;
    ImageView search;
    ImageView menu;
    TextView title;

    ListView play_list_m3u_list;
    ListView play_list_vodeo_list;
    PlaylistAdapter playlistAdapter;
    LocalVideoListAdapter localVideoListAdapter;
    View title_bar;
    DialogDelete dialogDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initViews hands m3uList to the playlist adapter.
        initData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        localVideoListAdapter.notifyDataSetChanged();
    }

    void initViews() {
        setContentView(R.layout.activity_playlist);
        header_edit = findViewById(R.id.header_edit);
        title_bar = findViewById(R.id.title_bar);
        back = (ImageView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);
        menu = (ImageView) findViewById(R.id.menu);
        title = (TextView) findViewById(R.id.title);
        play_list_m3u_list = (ListView) findViewById(R.id.play_list_m3u_list);
        play_list_vodeo_list = (ListView) findViewById(R.id.play_list_vodeo_list);

        play_list_m3u_list.setOnItemClickListener(onItemClickListener);
        play_list_vodeo_list.setOnItemClickListener(onItemClickListener);

        play_list_m3u_list.setOnItemLongClickListener(onItemLongClickListener);
        play_list_vodeo_list.setOnItemLongClickListener(onItemLongClickListener);

        playlistAdapter = new PlaylistAdapter(this);
        play_list_m3u_list.setAdapter(playlistAdapter);
        playlistAdapter.setData(m3uList);

        localVideoListAdapter = new LocalVideoListAdapter(this);
        play_list_vodeo_list.setAdapter(localVideoListAdapter);

        // set title
        back.setVisibility(View.VISIBLE);
        menu.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        search.setImageResource(R.drawable.list_meun_btn_add_list);
        search.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);
        title.setText(R.string.play_list_title);

    }

    /**
     * Not a size: 1 when storage is mounted (read-write or read-only), -1 for every other state.
     */
    public static int getStorageCardRemainingSize() {
        String exStorageState = Environment.getExternalStorageState();
        if (exStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return 1;
        }
        if (exStorageState.equals(Environment.MEDIA_REMOVED)) {
            return -1;
        }
        if (exStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return 1;
        }
        return -1;
    }

    public static String getRootPath(Context context) {
        // An app-private directory; mkdirs makes sure it exists before it is listed.
        File files = context.getDir("playList", Context.MODE_PRIVATE);
        files.mkdirs();
        return files.getAbsolutePath();
    }

    /*** 系统默认 *****/
    public static ArrayList<String> getSystemPlayList(Context context) {
        ArrayList<String> playLists = new ArrayList<String>();
        String root = getRootPath(context);
        if (root != null) {
            File fileRoot = new File(root);
            if (fileRoot.exists()) {
                File[] files = fileRoot.listFiles();
                if (files == null)
                    return null;
                for (File mfile : files) {
                    if (mfile.isFile() && mfile.getName().endsWith(".m3u")) {
                        playLists.add(mfile.getPath());
                    }
                }
            }
            // An exact class comparison, so opening this screen never creates the default
            // playlist, but subclasses would.
            if (playLists.size() == 0 && context.getClass() != PlaylistActivity.class) {
                PlayListManager.createM3U("default", "", context);
                playLists.add(getRootPath(context) + File.separator + "default.m3u");
            }
        }
        return playLists;
    }

    void initData() {
        m3uList.clear();
        ArrayList<String> playLists = getSystemPlayList(this);
        // A failed listing is treated as no playlists.
        if (playLists == null)
            playLists = new ArrayList<String>();
        for (String path : playLists) {
            ArrayList<DataVideo> normalFileVideo = new ArrayList<DataVideo>();
            ArrayList<String> filePaths = PlayListManager.openM3U(path);
            for (String file : filePaths) {
                DataVideo localVideo = LocalDataManager.getInstance(this).getDataVideo(file);
                if (localVideo != null) {
                    // The folder is the path up to the last "/", e.g. "/sdcard/Movies/a.mp4" gives
                    // "/sdcard/Movies". Videos in hidden folders are left out. A path without "/"
                    // would throw here.
                    String parentPath = localVideo.filefullpath.substring(0, localVideo.filefullpath.lastIndexOf("/"));
                    if (!LocalDataManager.getInstance(this).getDataFolder(parentPath).isHiden())
                        normalFileVideo.add(localVideo);
                }
            }
            // Keyed by playlist path. videoMap is not cleared on reload, so entries are
            // overwritten but never removed.
            videoMap.put(path, normalFileVideo);
            DataPlaylist playlist = new DataPlaylist();
            playlist.path = path;
            String name = path;
            // Display name is the last path segment, e.g. ".../default.m3u" becomes "default.m3u".
            if (name.contains("/"))
                name = name.substring(name.lastIndexOf("/") + 1);
            playlist.name = name;
            playlist.info = normalFileVideo.size() + " " + getString(R.string.video_unit);
            m3uList.add(playlist);
        }
        Log.d("[playList]", "m3uList:" + m3uList.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a playlist's videos are shown, back returns to the playlist list instead of
            // closing.
            if (play_list_vodeo_list.isShown()) {
                play_list_vodeo_list.setVisibility(View.GONE);
                play_list_m3u_list.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Search stays hidden, so only back has an effect.
            if (v != search && v == back) {
                finish();
            }

        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (play_list_m3u_list == parent) {
                // The row tag holds its DataPlaylist. It is kept in dataPlaylist because deleting
                // a video later needs the playlist path.
                dataPlaylist = (DataPlaylist) view.getTag();
                play_list_m3u_list.setVisibility(View.GONE);
                play_list_vodeo_list.setVisibility(View.VISIBLE);
                ArrayList<DataVideo> dataVideos = videoMap.get(dataPlaylist.path);
                localVideoListAdapter.setData(dataVideos);
            } else if (parent == play_list_vodeo_list) {
                playVideo(localVideoListAdapter.getDataList(), position);
            }
        }
    };
    /**
     * Set by the click handlers and read by dialogActionListener once the user confirms.
     */
    DataPlaylist dataPlaylist;
    DataVideo dataVideo;

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            dialogDelete = new DialogDelete(PlaylistActivity.this);
            dialogDelete.setDialogActionListener(dialogActionListener);
            String text = null;
            if (play_list_m3u_list == parent) {
                dataPlaylist = (DataPlaylist) view.getTag();
                longClickedLevel = 0;
                text = getString(R.string.play_list_delete_list);
            } else {
                // A video long-press belongs to the playlist last opened by a normal click, which
                // dataPlaylist still holds.
                dataVideo = (DataVideo) localVideoListAdapter.getItem(position);
                longClickedLevel = 1;
                text = getString(R.string.play_list_delete_list_item);
            }
            dialogDelete.setMessage(text);
            dialogDelete.showDialog();
            return true;
        }
    };

    /**
     * 0 means a playlist was long-pressed; 1 means a video inside dataPlaylist.
     */
    int longClickedLevel = 0;

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

        @Override
        public void onAction(int actionType, int buttonId, HashMap<String, Object> dataHashMap) {
            // Only buttonId 1 deletes; any other button leaves the data untouched.
            if (buttonId == DialogLibBase.ACTION_ID_OK) {
                // 1.删除m3u
                if (longClickedLevel == 0) {
                    PlayListManager.deleteM3U(dataPlaylist.path);
                    playlistAdapter.deleteData(dataPlaylist);
                } else if (longClickedLevel == 1) {
                    PlayListManager.delFromM3U(dataVideo.filefullpath, dataPlaylist.path);
                    localVideoListAdapter.deleteData(dataVideo);
                    // Reloading all playlists refreshes each playlist's video count after the
                    // removal.
                    initData();
                    playlistAdapter.setData(m3uList);
                }
            }
        }
    };

    /**
     * The whole list plus the index is sent, so the player starts at the tapped video with the
     * rest available.
     */
    void playVideo(ArrayList<DataVideo> dataVideos, int index) {
        ArrayList<String> filePathArrayList = new ArrayList<String>();
        for (DataVideo mData : dataVideos) {
            filePathArrayList.add(mData.filefullpath);
        }

        Intent intent = new Intent(this, ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", index);
        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", filePathArrayList);
        startActivity(intent);
    }
}
