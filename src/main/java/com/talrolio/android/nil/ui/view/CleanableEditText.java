package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talrolio.moboplayer_release.R;

/**
 * EditText with an optional left search icon and a right clear icon. The clear icon is shown only
 * while the field is focused and not empty, and a tap on the right end clears the text.
 */
public class CleanableEditText extends EditText{
	public interface TextWatcherCallBack {
		public void handleMoreTextChanged(String text);
	}

	private Drawable mDrawable;
	private Drawable mDrawableSearch;
	private TextWatcherCallBack mCallback;
	private Context mContext;
	private boolean searchIconVisible = true;

	public CleanableEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	public CleanableEditText(Context context) {
		super(context);
		mContext = context;
		init(null);
	}

	public void setCallBack(TextWatcherCallBack callback) {
		mCallback = callback;
	}

	/**
	 * searchIconVisible comes from XML and defaults to true when unset or when built without
	 * attributes. Any callback set earlier is reset to null here.
	 */
	public void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs,
					R.styleable.CleanableEditText, 0, 0);
			searchIconVisible = a
					.getBoolean(R.styleable.CleanableEditText_searchIconVisible,
							true);
			a.recycle();
		}
		mDrawableSearch = mContext.getResources().getDrawable(
				R.drawable.list_meun_icon_more_search_n);
		mDrawable = mContext.getResources().getDrawable(
				R.drawable.web_list_btn_cancel_n);
		mCallback = null;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Passes true for focus on every text change, so a setText on an unfocused field
				// still shows the clear icon when the text is non-empty.
				updateCleanable(length(), true);
				if (mCallback != null) {
					mCallback.handleMoreTextChanged(s.toString());
				}
			}
		});
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateCleanable(length(), hasFocus);
			}
		});
		if (searchIconVisible) {
			setCompoundDrawablesWithIntrinsicBounds(mDrawableSearch,
					null, null, null);
		}
	}

	// show the clear button only while focused and not empty
	public void updateCleanable(int cc, boolean hasFocus) {
		if (length() <= 0 || !hasFocus) {
			if (searchIconVisible) {
				setCompoundDrawablesWithIntrinsicBounds(mDrawableSearch,
						null, null, null);
			} else {
				setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
			}
			return;
		}
		if (searchIconVisible) {
			setCompoundDrawablesWithIntrinsicBounds(mDrawableSearch,
					null, mDrawable, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null,
					mDrawable, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, in left, top, right, bottom order. Null means the clear
		// icon is hidden, so no hit test is done.
		final Drawable x = getCompoundDrawables()[2];
		if (x == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Hit zone for the clear icon, e.g. width 400, paddingRight 10, icon 30 gives 400 - 20
			// - 30 = 350. Any ACTION_UP at x >= 350 clears the text.
			int leftEdgeOfRightDrawable = getWidth() - getPaddingRight() * 2
					- x.getBounds().width();
			// When the clear button is clicked, clear the text
			if (event.getX() >= leftEdgeOfRightDrawable) {
				// Goes through afterTextChanged, which hides the clear icon and hands "" to the
				// callback. The event still reaches super afterwards.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/** finalize to allow memory to be free */
	@Override
	protected void finalize() throws Throwable {
		mDrawable = null;
		super.finalize();
	}
}
