package com.talrolio.android.nil.sec.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用Uri实现文件的分享
 *
 */
public class FileShare {
    /**
     * Every constructor fills this list and starts the share at once. Missing files, or files that
     * fail to copy, are skipped with a toast. An empty list launches nothing.
     */
    private final ArrayList<Uri> uriList = new ArrayList<Uri>(); // 存储所有文件的URI
    private final Context context;
    private String shareType = "*/*"; // 默认类型，可修改

    /**
     * 构造函数
     *
     * @param file    要分享的单个文件
     * @param shareType 是要分享的类型，例如可以是image/png,text/plain等MIME类型，
     *                  也可以不写，不写将会匹配所有类型的分享方式
     * @param context 应用程序上下文，用于获取文件路径
     */
    public FileShare(File file,String shareType, Context context) {
        this.context = context;
        setShareType(shareType);
        addFile(file);
        startShare();
    }

    /**
     * 构造函数
     *
     * @param file    要分享的单个文件
     * @param shareType 是要分享的类型，例如可以是image/png,text/plain等MIME类型，
     *                  也可以不写，不写将会匹配所有类型的分享方式
     * @param context 应用程序上下文，用于获取文件路径
     */
    public FileShare(File file,String shareType, Context context,String packName) {
        this.context = context;
        setShareType(shareType);
        addFile(file);
        startShare(packName);
    }

    /**
     * 构造函数
     *
     * @param fileList 要分享的多个文件
     * @param shareType 是要分享的类型，例如可以是image/png,text/plain等MIME类型，
     *                  也可以不写，不写将会匹配所有类型的分享方式
     * @param context  应用程序上下文，用于获取文件路径
     */
    public FileShare(ArrayList<File> fileList, String shareType, Context context) {
        this.context = context;
        setShareType(shareType);
        for(File file:fileList)
            addFile(file);
        startShare();
    }

    /**
     * URIs are taken as given, with no existence check or FileProvider mapping. The caller must
     * pass content URIs that can be granted.
     */
    public FileShare(List<Uri> uriList, String shareType, Context context) {
        this.context = context;
        setShareType(shareType);
        if(uriList!=null){
            this.uriList.addAll(uriList);
        }
        startShare();
    }

    // ======================
    // 核心功能
    // ======================
    private void addFile(File file) {
        if (!file.exists()) {
            Log.e("FileShare", "文件不存在: " + file.getAbsolutePath());
            Toast.makeText(context, "文件不存在或已被删除", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri;
        try {
            // The authority is packageName + ".fileprovider". getUriForFile throws
            // IllegalArgumentException for a file outside the provider's paths, which falls
            // through to the cache copy below.
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    file);
        } catch (IllegalArgumentException e) {
            Log.w("FileShare", "FileProvider 无法直接处理文件，复制到缓存目录: " + file.getAbsolutePath());
            // The second getUriForFile assumes cache/share is covered by the provider. If it is
            // not, the exception leaves the constructor. Files with the same name overwrite each
            // other here.
            File cacheDir = new File(context.getCacheDir(), "share");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File cacheFile = new File(cacheDir, file.getName());
            try (FileInputStream fis = new FileInputStream(file);
                 FileOutputStream fos = new FileOutputStream(cacheFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                fis.close();
            } catch (IOException ex) {
                Log.e("FileShare", "复制文件到缓存目录失败: " + ex.getMessage());
                Toast.makeText(context, "分享失败：无法读取文件", Toast.LENGTH_SHORT).show();
                return;
            }
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    cacheFile);
        }

        uriList.add(uri);
    }

    private void startShare() {
        if (uriList.isEmpty()) return;

        Intent shareIntent;

        if (uriList.size() == 1) {
            // 单文件分享
            Uri uri = uriList.get(0);
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(safeMime(shareType, uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_GRANT_READ_URI_PERMISSION applies to the intent's data and ClipData, not to
            // extras, so the stream URI is also set as ClipData.
            shareIntent.setClipData(ClipData.newUri(context.getContentResolver(),"shared_file", uri));
        } else {
            // 多文件分享
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType(resolveMixedMime(uriList));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uriList);
            //  抄底方案：ClipData
            ClipData clipData = ClipData.newUri(context.getContentResolver(),"shared_files", uriList.get(0));
            for (int i = 1; i < uriList.size(); i++) {
                clipData.addItem(new ClipData.Item(uriList.get(i)));
            }
            shareIntent.setClipData(clipData);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // ① 提前给所有可能目标授权（适用于 ACTION_SEND / 多目标场景）
        grantToAllTargets(shareIntent, uriList);
        // 应用启动 Activity，需 NEW_TASK
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(Intent.createChooser(shareIntent, "选择一个应用分享文件"));
    }

    private void startShare(String packName) {
        if (uriList.isEmpty()) return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = uriList.get(0);
        shareIntent.setType(safeMime(shareType, uri));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setClipData(ClipData.newUri(context.getContentResolver(),"shared_file", uri));
        // Only uriList.get(0) is sent on this path.
        shareIntent.setPackage(packName);

        // With setPackage set, the query matches only that package's activities, so only it gets
        // the explicit grants.
        grantToAllTargets(shareIntent, uriList);

        // 尝试启动分享
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            if (!(context instanceof Activity)) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(shareIntent);
        } else {
            // 应用未安装或不支持文件分享，提示用户
            android.widget.Toast.makeText(context,
                    "目标应用未安装",
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // ======================
    // 动态 MIME 支持（混合支持）
    // ======================
    public void setShareType(String shareType) {
        // Null or empty means every share target may match.
        if (shareType == null || shareType.isEmpty()) {
            shareType = "*/*";
        }
        this.shareType = shareType;
    }

    /**
     * Every package that matches the intent now gets read access to every URI, on top of the
     * flag-based grant.
     */
    private void grantToAllTargets(Intent intent, ArrayList<Uri> uris) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> targets = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : targets) {
            for (Uri uri : uris) {
                context.grantUriPermission(
                        info.activityInfo.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
            }
        }
    }

    private String safeMime(String declared, Uri uri) {
        if (declared != null && !declared.equals("*/*")) {
            return declared;
        }
        String resolved = context.getContentResolver().getType(uri);
        return resolved != null ? resolved : "*/*";
    }

    private String resolveMixedMime(ArrayList<Uri> uris) {
        String base = null;
        boolean allSame = true;
        ContentResolver resolver = context.getContentResolver();
        for (Uri uri : uris) {
            String mime = resolver.getType(uri);
            if (mime == null) mime = "*/*";
            if (base == null) base = mime;
            if (!mime.equals(base)) {
                allSame = false;
            }
        }
        return allSame && base != null ? base : "*/*";
    }
}
