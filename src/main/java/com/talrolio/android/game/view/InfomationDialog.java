package com.talrolio.android.game.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.R;

/**
 * The game's message box: one message and an OK button that hands on to the listener
 * (BUTTON_POSITIVE) and closes the box.
 */
public class InfomationDialog extends Dialog {
	private final DialogInterface.OnClickListener listener;
	private TextView messageView;

	public InfomationDialog(Context context, int theme, DialogInterface.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_info_dialog);
		messageView = (TextView) findViewById(R.id.game_info_message);
		findViewById(R.id.game_info_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(InfomationDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
	}

	/** Called after show(), when the content view is there. */
	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}
}
