package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通过 SAF 读取《哔哩哔哩》缓存目录：
 * 1) 点击“授权 哔哩哔哩 包目录” → 系统页初始定位到 content://.../document/primary:Android/data/tv.danmaku.bili。
 * 2) 点击“打开 B站 download 列表”可查看 download 下的子项。
 * 3) 点击某一项，可列出其子文件，或将 .m4s/.blv/.mp4 分段文件递归复制到本应用目录（不合并）。
 */
public class BilibiliCacheActivity extends AppCompatActivity {

    /**
     * Preference file and key that hold the granted tree URI between launches; getBiliTree reads
     * the same pair.
     */
    private static final String TAG = "BiliCache";
    private static final String SP_NAME = "saf";
    private static final String KEY_BILI_TREE = "bili_tree_uri";

    private Button btnGrantBili;
    private Button btnOpenBili;
    private TextView tvStatus;
    private RecyclerView rv; // 简单展示目录/文件列表
    private ProgressBar progress;

    /**
     * One worker thread, so exports run one at a time in the order they were started and never
     * block the UI thread.
     */
    private final ExecutorService ioPool = Executors.newSingleThreadExecutor();

    // SAF: 选择树（给的是 tree uri）
    private final ActivityResultLauncher<Uri> openBiliTree =
            registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), uri -> {
                // A null URI means the picker was cancelled; the stored grant is then left as it
                // was.
                if (uri != null) {
                    try {
                        // Persisting the grant lets the saved tree URI still be opened after a
                        // restart. If this throws, the URI is still saved and the status still
                        // shows it.
                        getContentResolver().takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException ignore) {
                    }
                    // Replaces any earlier grant; only one tree URI is ever kept.
                    getSharedPreferences(SP_NAME, MODE_PRIVATE)
                            .edit().putString(KEY_BILI_TREE, uri.toString()).apply();
                    toast("授权成功: " + uri);
                    updateStatus();
                } else {
                    toast("用户取消授权");
                }
            });

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // 极简 UI
        setContentView(buildContentView());

        btnGrantBili.setOnClickListener(v -> requestBiliTree());
        btnOpenBili.setOnClickListener(v -> listBiliDownloadEntries());

        updateStatus();
    }

    @Override
    protected void onDestroy() {
        ioPool.shutdown();
        super.onDestroy();
    }

    // —— UI 构建（无 XML 依赖）——
    private View buildContentView() {
        LinearLayoutCompat root = new LinearLayoutCompat(this);
        root.setOrientation(LinearLayoutCompat.VERTICAL);
        root.setPadding(dp(12), dp(12), dp(12), dp(12));

        btnGrantBili = new Button(this);
        btnGrantBili.setText("授权 哔哩哔哩 包目录");
        root.addView(btnGrantBili);

        btnOpenBili = new Button(this);
        btnOpenBili.setText("打开 B站 download 列表");
        root.addView(btnOpenBili);

        tvStatus = new TextView(this);
        tvStatus.setTextSize(14);
        root.addView(tvStatus);

        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        root.addView(progress);

        rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        root.addView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    private int dp(int v) {
        return Math.round(getResources().getDisplayMetrics().density * v);
    }

    // —— 授权与状态 ——
    private void requestBiliTree() {
        // 系统选择页初始定位到 /Android/data/tv.danmaku.bili
        Uri initial = Uri.parse("content://com.android.externalstorage.documents/document/primary:Android/data/tv.danmaku.bili");
        // The initial location is only a starting hint; the user may pick any tree, and that tree
        // is what gets stored.
        openBiliTree.launch(initial);
    }

    private Uri getBiliTree() {
        String s = getSharedPreferences(SP_NAME, MODE_PRIVATE).getString(KEY_BILI_TREE, null);
        return s == null ? null : Uri.parse(s);
    }

    private void updateStatus() {
        Uri tree = getBiliTree();
        StringBuilder sb = new StringBuilder();
        sb.append("Bili Tree URI: ");
        if (tree == null) sb.append("未授权");
        else sb.append(tree);
        sb.append('\n');
        if (tree != null) {
            // The stored value only ever comes from the tree picker, so it is a tree URI here.
            String docId = DocumentsContract.getTreeDocumentId(tree);
            sb.append("docId: ").append(docId).append('\n');
        }
        tvStatus.setText(sb.toString());
    }

    // —— B 站包目录：列出 download 下的子项 ——
    private void listBiliDownloadEntries() {
        Uri tree = getBiliTree();
        if (tree == null) {
            toast("请先授权 哔哩哔哩 包目录");
            return;
        }
        // Every listing re-reads the provider; nothing is cached between clicks.
        DocumentFile treeDoc = DocumentFile.fromTreeUri(this, tree);
        if (treeDoc == null) {
            toast("无效的 Tree URI");
            return;
        }

        // 预期包含一个 "download" 目录
        DocumentFile download = treeDoc.findFile("download");
        // A missing folder and a plain file named "download" are both rejected here.
        if (download == null || !download.isDirectory()) {
            toast("未找到 download 目录");
            return;
        }

        // 展示 download 的一级子项
        List<ListItem> items = new ArrayList<>();
        // Only one level is listed, and it is the same for every user of the tree. Entries that
        // are neither directory nor file are dropped.
        for (DocumentFile f : download.listFiles()) {
            if (f.isDirectory()) items.add(ListItem.dir(f.getName(), f.getUri()));
            else if (f.isFile()) items.add(ListItem.file(f.getName(), f.getUri()));
        }
        rv.setAdapter(new ItemAdapter(items, this::showDirActions));
        toast("B站 download 子项：" + items.size());
    }

    /**
     * Files get the same dialog as directories; which action applies is left to the user.
     */
    private void showDirActions(ListItem item) {
        new AlertDialog.Builder(this)
                .setTitle(item.name)
                .setItems(new CharSequence[]{"列出子文件", "递归导出媒体分段(.m4s/.blv/.mp4)"}, (d, which) -> {
                    if (which == 0) listChildren(item);
                    else exportMediaSegments(item);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void listChildren(ListItem dir) {
        // The child URI keeps the granted tree, so no second grant is needed to browse below the
        // root.
        DocumentFile folder = DocumentFile.fromTreeUri(this, dir.uri);
        if (folder == null) {
            toast("无效目录");
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (DocumentFile f : folder.listFiles()) {
            if (f.isDirectory()) items.add(ListItem.dir(f.getName(), f.getUri()));
            else if (f.isFile()) items.add(ListItem.file(f.getName(), f.getUri()));
        }
        // Replaces the current list; there is no back stack for earlier levels.
        rv.setAdapter(new ItemAdapter(items, this::showDirActions));
    }

    // —— 导出媒体分段到本应用目录（机械复制，不合并/不转码）——
    private void exportMediaSegments(ListItem dir) {
        DocumentFile root = DocumentFile.fromTreeUri(this, dir.uri);
        if (root == null) {
            toast("无效目录");
            return;
        }
        // Shown here on the UI thread; both worker paths hide it again through runOnUiThread.
        progress.setVisibility(View.VISIBLE);

        ioPool.execute(() -> {
            try {
                // The walk and the copies both query the provider, so they run on the worker.
                List<DocumentFile> files = collectMediaSegments(root);
                File outDir = getExternalFilesDir("bilibili_export");
                int ok = 0, fail = 0;
                Set<String> used = new HashSet<>();
                for (DocumentFile f : files) {
                    // Files go flat into one folder by name. A segment whose name matches an
                    // earlier one in this export gets a number prefix. An unnamed file is numbered
                    // by the successes so far: after 3 good copies it becomes seg_3.
                    String base = f.getName() == null ? ("seg_" + ok) : f.getName();
                    String name = base;
                    for (int i = 1; !used.add(name); i++) name = i + "_" + base;
                    File out = new File(outDir, name);
                    if (copyDocToFile(f, out)) ok++;
                    else fail++;
                }
                // Effectively final copies so the UI lambda can capture the counts.
                int okCount = ok, failCount = fail;
                runOnUiThread(() -> {
                    progress.setVisibility(View.GONE);
                    toast("导出完成：成功 " + okCount + " / 失败 " + failCount + " / 总计 " + files.size());
                });
            } catch (Exception e) {
                Log.e(TAG, "export err", e);
                runOnUiThread(() -> {
                    progress.setVisibility(View.GONE);
                    toast("导出失败：" + e.getMessage());
                });
            }
        });
    }

    private boolean copyDocToFile(DocumentFile in, File out) {
        try (InputStream is = getContentResolver().openInputStream(in.getUri());
             FileOutputStream os = new FileOutputStream(out)) {
            // A null stream counts as a failed copy, not an exception.
            if (is == null) return false;
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) >= 0) os.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copy fail", e);
            return false;
        }
    }

    /**
     * Depth-first walk over every subfolder of root. The result order is not the listing order:
     * with subfolders A then B, B's files come first because it is pushed last.
     */
    private List<DocumentFile> collectMediaSegments(DocumentFile root) {
        List<DocumentFile> out = new ArrayList<>();
        // 用栈遍历全部子目录
        Deque<DocumentFile> stack = new ArrayDeque<>();
        stack.push(root);
        while (!stack.isEmpty()) {
            DocumentFile d = stack.pop();
            for (DocumentFile f : d.listFiles()) {
                if (f.isDirectory()) stack.push(f);
                else if (f.isFile()) {
                    // A file without a name is never collected. The case fold makes ".M4S" match
                    // as well.
                    String n = f.getName() == null ? "" : f.getName().toLowerCase(Locale.US);
                    if (n.endsWith(".m4s") || n.endsWith(".blv") || n.endsWith(".mp4")) {
                        out.add(f);
                    }
                }
            }
        }
        return out;
    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    // ———————— 简易列表适配器 ————————
    private interface OnClick {
        void onClick(ListItem item);
    }

    /**
     * Immutable row model; dir/file put a placeholder in when the provider gives no name.
     */
    private static class ListItem {
        final String name;
        final Uri uri;
        final boolean isDir;

        private ListItem(String name, Uri uri, boolean isDir) {
            this.name = name;
            this.uri = uri;
            this.isDir = isDir;
        }

        static ListItem dir(String n, Uri u) {
            return new ListItem(n == null ? "<dir>" : n, u, true);
        }

        static ListItem file(String n, Uri u) {
            return new ListItem(n == null ? "< file>" : n, u, false);
        }
    }

    private static class ItemAdapter extends RecyclerView.Adapter<ItemVH> {
        private final List<ListItem> data;
        private final OnClick onClick;

        ItemAdapter(List<ListItem> d, OnClick c) {
            data = d;
            onClick = c;
        }

        @Override
        public ItemVH onCreateViewHolder(ViewGroup p, int vt) {
            View v = LayoutInflater.from(p.getContext()).inflate(android.R.layout.simple_list_item_2, p, false);
            return new ItemVH(v);
        }

        @Override
        public void onBindViewHolder(ItemVH h, int pos) {
            ListItem it = data.get(pos);
            h.title.setText(it.name);
            h.sub.setText(it.isDir ? "目录" : "文件");
            // The listener captures the item bound at this position, so a recycled holder always
            // reports its current row.
            h.itemView.setOnClickListener(v -> onClick.onClick(it));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class ItemVH extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView sub;

        ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            sub = itemView.findViewById(android.R.id.text2);
        }
    }
}
