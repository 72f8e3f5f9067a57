package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text view that switches between a collapsed and an expanded maximum line count. The optional
 * view from setCollapseView is hidden once the text fits within the collapsed line count.
 */
public class ExpandableTextView extends TextView {
	private View hiddenView;

	private int expandedLines = 50;
	private int collapsedLines = 50;

	private boolean expanded = false;

	public ExpandableTextView(final Context context) {
		super(context);
	}

	public ExpandableTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCollapseView(final View view, final int lines) {
		hiddenView = view;
		collapsedLines = lines;
		setMaxLines(lines);
	}

	/**
	 * Flips the state and returns the new one. The expanded limit is fixed at 50, so text longer
	 * than 50 lines stays cut off even when expanded.
	 */
	public boolean toggleExpanded() {
		if (expanded) {
			expanded = false;
			setMaxLines(collapsedLines);
		} else {
			expanded = true;
			setMaxLines(expandedLines);
		}
		invalidate();
		return expanded;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Only ever sets the view to GONE, never back to visible, so it stays hidden after later
		// text changes.
		if (hiddenView != null && (getLineCount() <= collapsedLines)) {
			hiddenView.setVisibility(View.GONE);
		}
	}
}
