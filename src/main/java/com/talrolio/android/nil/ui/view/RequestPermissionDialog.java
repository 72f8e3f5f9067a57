package com.talrolio.android.nil.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.talrolio.moboplayer_release.R;

public class RequestPermissionDialog {

    private final Fragment fragment;
    private final ActivityResultLauncher<Intent> permissionLauncher;
    private AlertDialog dialog;

    /**
     * Must be constructed before the fragment is started, as registerForActivityResult requires.
     */
    public RequestPermissionDialog(Fragment fragment,OnPermissionResultListener listener) {
        this.fragment = fragment;
        this.permissionLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    hideDialog();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        listener.onResult(Environment.isExternalStorageManager());
                    }
                }
        );
    }

    /**
     * 显示权限对话框
     */
    public void showDialog() {
        // 加载布局
        @SuppressLint("InflateParams")
        View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_new_permission, null);
        TextView startButton = dialogView.findViewById(R.id.dialog_permission_start);
        TextView dismissButton = dialogView.findViewById(R.id.dialog_permission_dismiss);


        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setView(dialogView);
        dialog = builder.create();

        // 设置点击事件
        startButton.setOnClickListener(v -> {
            Log.e("[LocalFragment]", "requestPermission");
            requestPermissions();
        });

        dismissButton.setOnClickListener(v -> hideDialog());

        // 显示对话框
        dialog.show();

        // 设置对话框宽度
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            // For example, a 1080-pixel-wide screen gives 820 pixels after truncation. copyFrom
            // keeps the other attributes, so only the width changes.
            params.width = (int) (fragment.getResources().getDisplayMetrics().widthPixels * 0.76);
            window.setAttributes(params);
        }
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            Log.e("[LocalFragment]", "dialog dismiss");
            dialog.dismiss();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Android 11 and above sends the user to this app's all-files-access settings page. Older
        // versions ask for the storage permissions at runtime instead; that result goes to the
        // fragment's onRequestPermissionsResult, not to the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Log.e("[LocalFragment]", "requestPermission");
            intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
            permissionLauncher.launch(intent);
        } else {
            // Android 10 及以下版本请求读写权限
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            fragment.requestPermissions( permissions, 114514);
        }
    }

    /**
     * 权限结果回调接口
     */
    public interface OnPermissionResultListener {
        /**
         * 权限请求结果回调
         * @param granted 是否已授予权限
         */
        void onResult(boolean granted);
    }
}
