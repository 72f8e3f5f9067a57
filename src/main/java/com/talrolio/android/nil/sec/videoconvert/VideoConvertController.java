package com.talrolio.android.nil.sec.videoconvert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.Locale;

/**
 * Offers a format choice, asks the user for a destination document and starts VideoConvertService.
 * While the service runs, it shows the service's progress.
 */
public final class VideoConvertController implements VideoConvertService.Listener {

    /**
     * Matched in onActivityResult, so it must differ from the host activity's other request codes.
     */
    private static final int SAVE_REQUEST = 12861;
    /**
     * FORMATS, EXTENSIONS and MIME_TYPES are indexed by the position picked in the MP4/MKV/MOV/AVI
     * list. Keep all four in the same order.
     */
    private static final String[] FORMATS = {"mp4", "matroska", "mov", "avi"};
    private static final String[] EXTENSIONS = {"mp4", "mkv", "mov", "avi"};
    private static final String[] MIME_TYPES = {"video/mp4", "video/x-matroska", "video/quicktime", "video/x-msvideo"};

    private final Activity activity;
    private AlertDialog dialog;
    private TextView progressText;
    private ProgressBar progressBar;
    private Uri pendingSource;
    private int pendingFormat;
    private int pendingAudioTrack;
    private String pendingFileName;

    /**
     * Restores the request stored by saveState, so a result that arrives after recreation still
     * finds its source.
     */
    public VideoConvertController(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null && savedInstanceState.containsKey("convert_source")) {
            pendingSource = Uri.parse(savedInstanceState.getString("convert_source"));
            pendingFormat = savedInstanceState.getInt("convert_format");
            pendingAudioTrack = savedInstanceState.getInt("convert_audio");
            pendingFileName = savedInstanceState.getString("convert_name");
        }
        // Pair this with close(), which removes the listener.
        VideoConvertService.addListener(this);
    }

    public void show(String filePath, String videoName, int selectedAudioTrack) {
        VideoConvertService.State state = VideoConvertService.getState();
        // While a conversion runs, this shows its progress and ignores the arguments.
        if (state.running) {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (dialog != null) dialog.dismiss();
            Context context = new ContextThemeWrapper(activity,
                    android.R.style.Theme_Material_Dialog_Alert);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            progressText = new TextView(context);
            progressText.setTextSize(15);
            layout.addView(progressText);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            LinearLayout.LayoutParams barParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            barParams.topMargin = padding;
            layout.addView(progressBar, barParams);
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.video_convert_title)
                    .setView(layout)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.video_convert_hide, null)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            UmengCustomEventStatistics.postEvent(activity, "action_player_video_convert_click");
            // Set after show() because the button is only available then. Overriding the handler
            // keeps the dialog open after the button is pressed.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelView -> {
                VideoConvertService.cancel();
                cancelView.setEnabled(false);
            });
            // Fills the dialog at once instead of waiting for the next state change.
            onStateChanged(VideoConvertService.getState());
            return;
        }
        if (filePath == null || filePath.trim().isEmpty()) {
            return;
        }
        Uri parsed = Uri.parse(filePath);
        // A path without a scheme is treated as a local file.
        final Uri source = parsed.getScheme() == null ? Uri.fromFile(new File(filePath)) : parsed;
        String path = source.getPath() == null ? "" : source.getPath().toLowerCase(Locale.ROOT);
        // Only local file or content sources are accepted. Encrypted files and playlist or
        // manifest paths are refused.
        if (!("file".equals(source.getScheme()) || "content".equals(source.getScheme()))
                || LocalDecodeModelLib.getInstance(activity).isEncryptType(filePath)
                || path.endsWith(".m3u8") || path.endsWith(".m3u") || path.endsWith(".mpd")) {
            Toast.makeText(activity, R.string.video_convert_local_only, Toast.LENGTH_LONG).show();
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Without progress views, onStateChanged shows toasts instead of updating this picker
        // dialog.
        progressText = null;
        progressBar = null;
        String name = videoName;
        if (name == null || name.trim().isEmpty()) {
            name = source.getLastPathSegment();
        }
        if (name == null || name.trim().isEmpty()) {
            name = "video";
        }
        // Strips the extension only when the dot is not the first character, so ".clip" stays.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // Replaces characters not allowed in file names, so "a:b" becomes "a_b".
        final String defaultName = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // An array so the lambda can write to it. Index 0 matches the item checked initially.
        final int[] selected = {0};
        Context context = new ContextThemeWrapper(activity,
                android.R.style.Theme_Material_Dialog_Alert);
        TextView title = new TextView(context);
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding / 2);
        title.setTextSize(16);
        title.setText(activity.getString(R.string.video_convert_source, name));
        dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setSingleChoiceItems(new String[]{"MP4", "MKV", "MOV", "AVI"}, 0,
                        (dialogInterface, which) -> selected[0] = which)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.video_convert_save, (dialogInterface, which) -> {
                    pendingSource = source;
                    pendingFormat = selected[0];
                    // A negative track becomes 0.
                    pendingAudioTrack = Math.max(0, selectedAudioTrack);
                    pendingFileName = defaultName + "_converted." + EXTENSIONS[pendingFormat];
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType(MIME_TYPES[pendingFormat])
                            .putExtra(Intent.EXTRA_TITLE, pendingFileName)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    try {
                        activity.startActivityForResult(intent, SAVE_REQUEST);
                    } catch (RuntimeException exception) {
                        // Cleared so saveState does not keep a request that never started.
                        pendingSource = null;
                        Toast.makeText(activity, R.string.video_convert_no_destination,
                                Toast.LENGTH_LONG).show();
                    }
                })
                .create();
        dialog.show();
        UmengCustomEventStatistics.postEvent(activity, "action_player_video_convert_click");
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SAVE_REQUEST) {
            return false;
        }
        // Cleared before the result is checked, so a cancelled or repeated result cannot reuse it.
        // Any result for this request code counts as handled.
        Uri source = pendingSource;
        pendingSource = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        Uri target = data.getData();
        boolean started = false;
        try {
            // The source is null when the pending request was lost. The bounds check guards the
            // FORMATS lookup.
            if (source == null || pendingFormat < 0 || pendingFormat >= FORMATS.length) {
                throw new IllegalStateException(activity.getString(R.string.video_convert_interrupted));
            }
            // Only the read and write bits may be passed when taking a persistable grant.
            int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if ((data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                try {
                    // If persisting fails, the conversion still goes ahead.
                    activity.getContentResolver().takePersistableUriPermission(target, flags);
                } catch (SecurityException ignored) {
                }
            }
            // Prefers the name the provider reports, since the user may have renamed the file in
            // the picker.
            String fileName = pendingFileName;
            try (Cursor cursor = activity.getContentResolver().query(target,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
            started = VideoConvertService.start(activity, source, target, FORMATS[pendingFormat],
                    pendingAudioTrack, fileName);
            if (!started) {
                Toast.makeText(activity, R.string.video_convert_busy, Toast.LENGTH_SHORT).show();
            }
            // Reopens this as the progress dialog for the running conversion.
            show(null, null, 0);
            return true;
        } catch (Exception exception) {
            Toast.makeText(activity, activity.getString(R.string.video_convert_failed,
                    exception.getMessage()), Toast.LENGTH_LONG).show();
            return true;
        } finally {
            // Remove the empty destination document when no conversion was started
            if (!started) {
                try {
                    // Document URIs need DocumentsContract, and other URIs use the resolver.
                    // Failures are ignored.
                    if (DocumentsContract.isDocumentUri(activity, target)) {
                        DocumentsContract.deleteDocument(activity.getContentResolver(), target);
                    } else {
                        activity.getContentResolver().delete(target, null, null);
                    }
                } catch (Exception ignored) {
                }
                try {
                    activity.getContentResolver().releasePersistableUriPermission(target,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Saves only while a destination picker is pending.
     */
    public void saveState(Bundle outState) {
        if (pendingSource == null) return;
        outState.putString("convert_source", pendingSource.toString());
        outState.putInt("convert_format", pendingFormat);
        outState.putInt("convert_audio", pendingAudioTrack);
        outState.putString("convert_name", pendingFileName);
    }

    @Override
    public void onStateChanged(VideoConvertService.State state) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // With no progress dialog showing, only a finished state with a message gets reported, as
        // a toast.
        if (dialog == null || !dialog.isShowing() || progressText == null) {
            if (!state.running && !state.message.isEmpty()) {
                Toast.makeText(activity, state.message, Toast.LENGTH_LONG).show();
            }
            return;
        }
        progressText.setText(state.message);
        // Indeterminate until the first progress value arrives.
        progressBar.setIndeterminate(state.running && state.percent == 0);
        progressBar.setProgress(state.percent);
        // Once finished, cancelling no longer applies and the hide button becomes OK.
        if (!state.running) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(android.R.string.ok);
        }
    }

    public void close() {
        VideoConvertService.removeListener(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
