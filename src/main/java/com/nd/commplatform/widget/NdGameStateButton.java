package com.nd.commplatform.widget;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.obf.DownloadClickListener;
import com.nd.commplatform.obf.DownloadListener;
import com.nd.commplatform.obf.DownloadManager;
import com.nd.commplatform.obf.DownloadStatus;
import com.nd.commplatform.obf.DownloadTask;
import com.nd.commplatform.obf.Drawables;
import com.nd.commplatform.obf.Ids;
import com.nd.commplatform.obf.InstallChecker;
import com.nd.commplatform.obf.InstallClickListener;
import com.nd.commplatform.obf.Logger;
import com.nd.commplatform.obf.PauseClickListener;
import com.nd.commplatform.obf.ResumeClickListener;
import com.nd.commplatform.obf.StartGameClickListener;
import com.nd.commplatform.obf.Strings;
import com.nd.gamecommunity.protocol.entity.NdAppEntry;

/**
 * Shows start, download, install, pause (with percent) or continue/queued for one app. The click
 * listener is swapped to match each state.
 */
public class NdGameStateButton extends LinearLayout implements DownloadListener {
	private ImageView iconView;
	private TextView stateText;

	private NdAppEntry appEntry;

	private PauseClickListener pauseClickListener = new PauseClickListener(this);
	private InstallClickListener installClickListener = new InstallClickListener(
			this);
	private ResumeClickListener resumeClickListener = new ResumeClickListener(
			this);
	private StartGameClickListener startGameClickListener = new StartGameClickListener(
			this);
	private DownloadClickListener downloadClickListener = new DownloadClickListener(
			this);

	public NdGameStateButton(Context context) {
		super(context);
	}

	public NdGameStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are looked up only after inflation. A button built in code without
		// inflation keeps these null.
		iconView = (ImageView) findViewById(Ids.ICON_VIEW);
		stateText = (TextView) findViewById(Ids.STATE_TEXT);
	}

	/**
	 * Must be called before any download callback, because onDownloadChanged reads appEntry.
	 */
	public void setAppEntry(NdAppEntry entry) {
		appEntry = entry;
		refreshState();
	}

	/**
	 * Priority: installed, then no task, then download finished (stage 1), then running, then
	 * paused or queued. Tasks are looked up by package and version code, so a task for another
	 * version counts as none.
	 */
	private void refreshState() {
		String appPackage = appEntry.getIdentifier();
		int appVersionCode = appEntry.getVersionCodeInt();

		InstallChecker ic = InstallChecker.getInstance();
		DownloadManager dm = DownloadManager.getInstance();

		boolean installed = ic.isInstalled(getContext(), appPackage);

		if (installed) {
			Logger.debug("NdFileDownloadView, ensureIcon showStartGame");
			showStartGameState();
		} else {
			DownloadTask task = dm.getTask(appPackage, appVersionCode);
			if (task == null) {
				Logger.debug("NdFileDownloadView, ensureIcon showDownload");
				showDownloadState();
			} else {
				// stage 1: download finished, waiting for installation
				if (task.stage == 1) {
					Logger.debug("NdFileDownloadView, ensureIcon showInstall");
					showInstallState();
				} else {
					if (task.status == DownloadStatus.Go) {
						Logger.debug("NdFileDownloadView, ensureIcon showPause");
						showPauseState(task, true);
					} else {
						Logger.debug("NdFileDownloadView, ensureIcon showContinue");
						showContinueState(task);
					}
				}
			}
		}
	}

	private void showInstallState() {
		stateText.setText(Strings.TEXT_INSTALL);
		iconView.setImageResource(Drawables.ICON_INSTALL);
		setOnClickListener(installClickListener);
	}

	private void showProgressState(DownloadTask task, int newProgress) {
		iconView.setImageResource(Drawables.ICON_PAUSE);
		// The reported progress is clamped so the text never exceeds 100 %.
		newProgress = newProgress > 100 ? 100 : newProgress;
		stateText.setText(getResources().getString(Strings.TEXT_PROGRESS, newProgress));
		setOnClickListener(pauseClickListener);
	}

	private void showPauseState(DownloadTask task, boolean computeProgress) {
		iconView.setImageResource(Drawables.ICON_PAUSE);
		// Multiplies before dividing so the percent isn't truncated to 0. For example, 3,500,000
		// of 7,000,000 gives 50. A total size of 0 shows 0.
		int progress = task.totalSize > 0 ? (int) ((task.downloadedSize * 100) / task.totalSize)
				: 0;
		progress = progress > 100 ? 100 : progress;
		stateText.setText(getResources().getString(Strings.TEXT_PROGRESS, progress));
		setOnClickListener(pauseClickListener);
	}

	private void showContinueState(DownloadTask task) {
		// Queued and stopped tasks both resume on click; only the text and icon differ.
		if (task.status != DownloadStatus.Queue) {
			stateText.setText(Strings.TEXT_CONTINUE);
			iconView.setImageResource(Drawables.ICON_CONTINUE);
		} else {
			stateText.setText(Strings.TEXT_QUEUED);
			iconView.setImageResource(Drawables.ICON_QUEUED);
		}
		setOnClickListener(resumeClickListener);
	}

	private void showDownloadState() {
		stateText.setText(Strings.TEXT_DOWNLOAD);
		iconView.setImageResource(Drawables.ICON_DOWNLOAD);
		setOnClickListener(downloadClickListener);
	}

	private void showStartGameState() {
		stateText.setText(Strings.TEXT_START);
		iconView.setImageResource(Drawables.ICON_START);
		setOnClickListener(startGameClickListener);
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onDownloadChanged(DownloadTask task, int status, int progress,
			long downloadedSize, long totalSize) {
		Logger.debug("NdFileDownloadView, onDownloadChanged ");
		String appPackage = appEntry.getIdentifier();
		int appVersionCode = appEntry.getVersionCodeInt();
		if (task != null) {
			// When the download has finished but the app is not installed, install is offered. If
			// it is already installed, start is shown, the listener is re-registered and the task
			// is handed to handleCompleted.
			if (task.stage == 1) {
				InstallChecker ic = InstallChecker.getInstance();
				boolean installed = ic.isInstalled(getContext(), appPackage);
				if (!installed) {
					Logger.debug("NdFileDownloadView, state: install");
					showInstallState();
				} else {
					showStartGameState();
					DownloadManager.getInstance().registerListener(appPackage,
							appVersionCode, this);
					DownloadManager.getInstance().handleCompleted(getContext(),
							task);
				}
			} else {
				if (task.status == DownloadStatus.Go) {
					Logger.debug("NdFileDownloadView, onDownloadChanged showPause:"
							+ String.valueOf(progress));
					// Uses the progress passed with the callback, not the task's byte counts.
					showProgressState(task, progress);
				} else {
					Logger.debug("NdFileDownloadView, onDownloadChanged Continue");
					showContinueState(task);
				}
			}
		} else {
			InstallChecker ic = InstallChecker.getInstance();
			boolean success = ic.isInstalled(getContext(), appPackage);
			if (success) {
				Logger.debug("NdFileDownloadView, onDownloadChanged showDownload");
				showStartGameState();
			} else {
				Logger.debug("NdFileDownloadView, onDownloadChanged showDownload");
				showDownloadState();
			}
			if (appEntry != null)
				DownloadManager.getInstance().registerListener(appPackage,
						appVersionCode, this);
		}
	}

	public static NdAppEntry getAppEntry(NdGameStateButton button) {
		return button.appEntry;
	}
}
