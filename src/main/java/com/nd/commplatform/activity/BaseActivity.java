package com.nd.commplatform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;

import com.nd.commplatform.obf.LoadingView;
import com.nd.commplatform.obf.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	private List<RequestTask> pendingTasks;
	private AlertDialog dialog;
	private LoadingView loadingView;

	/**
	 * Cancels every task added with addTask and drops the list. A later addTask creates a new
	 * list.
	 */
	private void clearTasks() {
		if (pendingTasks != null) {
			for (RequestTask task : pendingTasks) {
				task.cancel();
			}
			pendingTasks.clear();
			pendingTasks = null;
		}
	}

	protected void showLoading() {
		// Only one dialog exists at a time; repeated calls just restart the existing loading view.
		if (dialog == null) {
			loadingView = new LoadingView(this);
			dialog = new AlertDialog.Builder(this).setView(
					loadingView.getView()).show();
			// Back cannot dismiss the dialog, so it closes only through hideLoading.
			dialog.setCancelable(false);
		}
		loadingView.start();
	}

	protected void addTask(RequestTask task) {
		if (pendingTasks == null) {
			pendingTasks = new ArrayList<RequestTask>();
		}
		// The list is created even for a null task, but null is never stored.
		if (task != null) {
			pendingTasks.add(task);
		}
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.stop();
			dialog.dismiss();
			dialog = null;
			loadingView = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoading();
		clearTasks();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleans up early when finishing. onDestroy repeats both steps, and both do nothing the
		// second time.
		if (isFinishing()) {
			hideLoading();
			clearTasks();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
