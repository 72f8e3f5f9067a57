package com.talrolio.android.nil.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerBase;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the videos in the encrypted folder behind a password, and relocks according to the
 * lock_count_down setting.
 */
public class EncryptSearchActivity extends BaseActivity implements CleanableEditText.TextWatcherCallBack {
    static final int REQUEST_CODE = 2401;

    private LocalDataManager localDataManager;
    private CleanableEditText searchEdit;
    private ListView list;
    private LocalVideoListAdapter adapter;
    private View empty;
    private View content;
    private DialogEncryptInputPassword passwordDialog;
    private final ArrayList<DataVideo> videos = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private boolean unlocked;
    private String verifiedPassword;
    private long pausedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the list out of screenshots and the recent-apps thumbnail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ComponentName caller = getCallingActivity();
        // Only a startActivityForResult from LocalVideoListActivity is accepted.
        // getCallingActivity is null for a plain startActivity.
        if (caller == null || !caller.equals(new ComponentName(this, LocalVideoListActivity.class))) {
            finish();
            return;
        }
        localDataManager = LocalDataManager.getInstance(this);
        DataEncrypt encrypt = localDataManager.getDataEncrypt();
        if (encrypt == null || encrypt.encrypt_password == null || encrypt.encrypt_password.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A recreated activity starts locked, so the password must be entered again.
        unlocked = savedInstanceState == null;
        verifiedPassword = encrypt.encrypt_password;
        setContentView(R.layout.activity_encrypt_search);
        content = findViewById(R.id.encrypt_search_content);
        searchEdit = findViewById(R.id.search_edit);
        // The query is not restored across recreation.
        searchEdit.setSaveEnabled(false);
        searchEdit.setCallBack(this);
        empty = findViewById(R.id.search_empty);
        list = findViewById(R.id.search_result_listview);
        adapter = new LocalVideoListAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        list.setOnItemClickListener((parent, v, position, id) -> {
            if (!unlocked || position < 0 || position >= adapter.getCount()) return;
            final DataVideo selected = (DataVideo) adapter.getItem(position);
            // The file may have been decrypted or deleted since the list was built. In that case,
            // recheck and reload instead of playing it.
            if (localDataManager.getEncryptOf(selected.filefullpath) == null || !new File(selected.filefullpath).isFile()) {
                Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                refreshVideos();
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            Intent player = new Intent(this, ActivityPlayerNormal.class);
            ArrayList<String> encryptedPaths = new ArrayList<>();
            // The playlist is the visible results that are still encrypted and present. The index
            // must be taken from this filtered list.
            for (DataVideo item : adapter.getDataList()) {
                if (localDataManager.getEncryptOf(item.filefullpath) != null && new File(item.filefullpath).isFile()) {
                    encryptedPaths.add(item.filefullpath);
                }
            }
            int index = encryptedPaths.indexOf(selected.filefullpath);
            if (index < 0) {
                refreshVideos();
                return;
            }
            ActivityPlayerBase.sPendingPathList = encryptedPaths;
            player.putExtra("KEY_VIDEO_LIST_INDEX", index);
            startActivity(player);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null content means onCreate finished early.
        if (content == null || isFinishing()) return;
        DataEncrypt encrypt = localDataManager.getDataEncrypt();
        if (encrypt == null || encrypt.encrypt_password == null || encrypt.encrypt_password.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A pausedAt of 0 means there was no pause before this resume. For example, paused at
        // 10000 ms and resumed at 75000 ms gives 65000 ms, which exceeds the one-minute setting.
        long elapsed = pausedAt == 0L ? 0L : (SystemClock.elapsedRealtime() - pausedAt);
        boolean changed = !encrypt.encrypt_password.equals(verifiedPassword);
        // lock_count_down: 0 relocks on every return, 1 after one minute, 2 after five minutes away
        boolean expired = pausedAt != 0L && (encrypt.lock_count_down == 0
                || encrypt.lock_count_down == 1 && elapsed >= 60000L
                || encrypt.lock_count_down == 2 && elapsed >= 300000L);
        // A password change since the last unlock also forces a relock.
        if (changed || expired) {
            unlocked = false;
        }
        pausedAt = 0L;
        if (unlocked) {
            refreshVideos();
        } else if (passwordDialog == null) {
            // While locked, leaving the activity reports a cancel.
            setResult(RESULT_CANCELED);
            passwordDialog = new DialogEncryptInputPassword(this, encrypt, null);
            passwordDialog.setDialogActionListener((id, action, value) -> {
                // Action 1 unlocks. Any other action closes the search.
                passwordDialog = null;
                if (action == DialogLibBase.ACTION_ID_OK) {
                    unlocked = true;
                    verifiedPassword = encrypt.encrypt_password;
                    refreshVideos();
                } else {
                    finish();
                }
            });
            passwordDialog.showDialog();
        }
    }

    @Override
    protected void onPause() {
        if (content != null) {
            // The list is hidden while paused, and refreshVideos only shows it again after the
            // lock check.
            content.setVisibility(View.INVISIBLE);
            pausedAt = SystemClock.elapsedRealtime();
        }
        super.onPause();
    }

    private void refreshVideos() {
        if (!unlocked || isFinishing()) return;
        videos.clear();
        names.clear();
        DataFolder folder = localDataManager.getDataFolder("/Encrypt");
        if (folder == null || !folder.isEncryptFolder()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (folder.getVideoList() != null) {
            for (DataVideo video : folder.getVideoList()) {
                // Only entries still registered as encrypted are kept.
                if (video != null && video.filefullpath != null
                        && localDataManager.getEncryptOf(video.filefullpath) != null) {
                    videos.add(video);
                }
            }
        }
        DataSort sort = localDataManager.getDataGlobalSetting().getDataSort();
        if (sort != null) {
            new VideoDataSort().sortBy(videos, sort.sortTypeIndex, sort.isSortDesc);
        }
        // names is built after sorting, so names.get(i) always belongs to videos.get(i).
        for (DataVideo video : videos) {
            names.add(localDataManager.getEncryptDisplayName(video, true).toLowerCase(Locale.ROOT));
        }
        // This reapplies the current query to the reloaded list.
        handleMoreTextChanged(searchEdit.getText().toString());
        setResult(RESULT_OK);
        content.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleMoreTextChanged(String content) {
        if (!unlocked || adapter == null) return;
        // An empty needle matches every name. Both sides use Locale.ROOT, so matching ignores case
        // the same way in every locale.
        String needle = content == null ? "" : content.trim().toLowerCase(Locale.ROOT);
        ArrayList<DataVideo> matches = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            if (names.get(i).contains(needle)) {
                matches.add(videos.get(i));
            }
        }
        adapter.setData(matches);
        ((TextView) empty.findViewById(R.id.media_empty_text)).setText(
                needle.isEmpty() ? R.string.encrypt_search_empty : R.string.encrypt_search_no_result);
        empty.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
        list.setVisibility(matches.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        unlocked = false;
        if (searchEdit != null) {
            searchEdit.setCallBack(null);
            searchEdit.setText("");
        }
        // The listener is cleared first so that cancelling the dialog does not run the finish
        // callback.
        if (passwordDialog != null) {
            passwordDialog.setDialogActionListener(null);
            passwordDialog.cancelDialog();
            passwordDialog = null;
        }
        videos.clear();
        names.clear();
        super.onDestroy();
    }
}
