package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * One dialog for two settings. With isSetSpeedJumpInterval it edits a jump interval and reports
 * 1145 under DATA_KEY_INTERVAL. Otherwise it edits whole seconds and reports 1123 under
 * DATA_KEY_TIME.
 */
public class DialogFastForwardTime extends DialogLibBase implements View.OnClickListener {

	public static final String DATA_KEY_TIME = "DATA_KEY_TIME";
	public static final String DATA_KEY_INTERVAL = "DATA_KEY_INTERVAL";


	LinearLayout dialogLayout;
	String title;
	String tip;

	TextView dialog_title;
	TextView dialog_tip;
	EditText dialog_edit;
	TextView dialog_cancel;
	TextView dialog_ok;
	int time = 0;

	/**
	 * Read in initViews and in the watcher, so all setters must be called before showDialog.
	 */
	boolean isSetSpeedJumpInterval = false;// 是设置快进快退间隔
	float speedJumpInterval = 0.25f;

	/**
	 * A bound of -1 turns off the seconds clamp in the watcher.
	 */
	private int MIN_MARK = 0, MAX_MARK = 600;// 快进秒数的上下限
	private float MIN_INTERVAL = 0.01f;
	private float MAX_INTERVAL = 1.0f;
	
	
	public DialogFastForwardTime(Context context) {
		this.context = context;
	}

	void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_fast_forward_time, null);

		dialog_edit = (EditText) dialogLayout.findViewById(R.id.dialog_seconds_edit);
		dialog_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_cancel);
		dialog_ok = (TextView) dialogLayout.findViewById(R.id.dialog_ok);
		dialog_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
		dialog_tip = (TextView) dialogLayout.findViewById(R.id.dialog_tip);

		dialog_cancel.setOnClickListener(this);
		dialog_ok.setOnClickListener(this);
		setRegion(dialog_edit);
		
		dialog_ok.setTextColor(SkinManager.getInstance()
				.getColor(R.color.main_color));
		dialog_title.setTextColor(SkinManager.getInstance()
				.getColor(R.color.main_color));
		dialogLayout.findViewById(R.id.dialog_sep).setBackgroundColor(
				SkinManager.getInstance().getColor(R.color.main_color));
		
		if (title != null) {
			dialog_title.setText(title);
		}
		if (tip != null) {
			dialog_tip.setText(tip);
		}

		if (isSetSpeedJumpInterval) {
			dialog_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			dialog_edit.setText("" + speedJumpInterval);
		} else {
			dialog_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			dialog_edit.setText("" + time);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * 设置是否设置快进间隔
	 * 
	 * @param isSetSpeedJumpInterval
	 */
	public void setSpeedJumpInterval(boolean isSetSpeedJumpInterval) {
		this.isSetSpeedJumpInterval = isSetSpeedJumpInterval;
	}

	/**
	 * 设置快进快退间隔
	 * 
	 * @param interval
	 */
	public void setInterval(float interval) {
		this.speedJumpInterval = interval;
	}

	/**
	 * 设置快进秒数
	 * 
	 * @param time
	 */
	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);

		if(GlobalUtils.screenSize >= 7){
			//大屏适配
			setDialogSize(GlobalUtils.screenWidth*21/64,GlobalUtils.screenHeight*10/36);
		}else{
			//小屏适配
			setDialogSize(GlobalUtils.screenWidth*30/64,GlobalUtils.screenHeight*19/36);
		}

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_cancel) {
			cancelDialog();
		} else if (v == dialog_ok) {
			String seconds = dialog_edit.getEditableText().toString().trim();
			if (isSetSpeedJumpInterval) {// 设置快进快退的间隔
				float interval = 0;
				try {
					// Rounds to two decimals before use, e.g. "0.256" becomes "0.26". If parsing
					// throws, a toast is shown and the dialog stays open.
					interval = GlobalUtils.parseFloat( new DecimalFormat( "0.00").format( GlobalUtils.parseFloat(seconds)));
				} catch (Exception e) {
					Toast.makeText(
							context,
							context.getString(R.string.dialog_fast_forward_invalid_time),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (dialogActionListener != null) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Zero or negative is raised to the 0.01 floor. Values above 1.0 are held back
					// only by the watcher.
					if (interval <= 0) {
						interval = 0.01f;
					}
					params.put(DATA_KEY_INTERVAL, interval);
					dialogActionListener.onAction(
							DIALOG_ID_SPEED_INTERVAL,
							ACTION_ID_OK, params);
				}
			} else {// 设置快进快退的时间
				int time = 0;
				try {
					// Empty or non-numeric text throws here, so a toast is shown and the dialog
					// stays open.
					time = Integer.parseInt(seconds);
				} catch (Exception e) {
					Toast.makeText(
							context,
							context.getString(R.string.dialog_fast_forward_invalid_time),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (dialogActionListener != null) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put(DATA_KEY_TIME, time);
					dialogActionListener.onAction(DIALOG_ID_FAST_FORWARD, ACTION_ID_OK, params);
				}
			}
			// Reached only after a successful parse. No cancel listener is set on this dialog.
			dialog.dismiss();
		}
	}

	/**
	 * 限制输入范围
	 */
	private void setRegion(EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isSetSpeedJumpInterval) {
					DecimalFormat decimalFormat = new DecimalFormat(
							"0.00");
					// Only the upper limit is enforced while typing. Text below MIN_INTERVAL is
					// left as typed.
					float input = GlobalUtils.parseFloat(decimalFormat.format(GlobalUtils.parseFloat(s.toString())));
					if (input > MAX_INTERVAL) {
						String hint = String.valueOf(MAX_INTERVAL);
						// setText re-enters this watcher. The new text equals the limit and is not
						// above it, so the second pass stops without another setText.
						dialog_edit.setText(hint);
						return;
					} else if (input < MIN_INTERVAL) {
						String hint = String.valueOf(MIN_INTERVAL);
						return;
					}
				} else if (start > 1) {
					if (MIN_MARK != -1 && MAX_MARK != -1) {
						int input;
						try {
							input = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
							return;
						}
						if (input > MAX_MARK) {
							String hint = String.valueOf(MAX_MARK);
							dialog_edit.setText(hint);
							return;
						} else if (input < MIN_MARK) {
							String hint = String.valueOf(MIN_MARK);
							return;
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.equals("")) {
					return;
				}
				if (isSetSpeedJumpInterval) {
					DecimalFormat decimalFormat = new DecimalFormat(
							"0.00");
					float input = GlobalUtils.parseFloat(decimalFormat.format(GlobalUtils.parseFloat(s.toString())));
					if (input > MAX_INTERVAL) {
						String hint = String.valueOf(MAX_INTERVAL);
						dialog_edit.setText(hint);
						return;
					} else if (input < MIN_INTERVAL) {
						String hint = String.valueOf(MIN_INTERVAL);
						return;
					}
				} else {
					if (MIN_MARK != -1 && MAX_MARK != -1) {
						int input = 0;
						try {
							// Text that does not parse counts as 0 and is left unchanged.
							input = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}
						// Values above 600 are replaced with 600. There is no lower clamp.
						if (input > MAX_MARK) {
							String hint = String.valueOf(MAX_MARK);
							dialog_edit.setText(hint);
							return;
						}
					}
				}
			}
		});
	}
}
