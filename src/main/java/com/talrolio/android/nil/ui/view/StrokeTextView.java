package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {

	int textColor = 0xffffff;
	int strokeColor = 0xffffff;
	float strokeWidth = 0;
	private float shadowRadius = 0;
	private float dx = 0;
	private float dy = 0;
	private int shadowColor = 0xffffff;
	private boolean m_bDrawSideLine = true;
	TextPaint m_TextPaint = null;

	public StrokeTextView(Context context) {
		super(context);
		m_TextPaint = this.getPaint();
		textColor = this.getCurrentTextColor();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_TextPaint = this.getPaint();
		textColor = this.getCurrentTextColor();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_TextPaint = this.getPaint();
		textColor = this.getCurrentTextColor();
	}

	// Notes: 设置描边宽度和颜色.
	public void setStroke(float width, int color) {
		strokeWidth = width;
		strokeColor = color;
		postInvalidate();
	}

	// 设置带阴影文字
	public void setShadow(float radius, float dx, float dy, int color) {
		shadowRadius = radius;
		this.dx = dx;
		this.dy = dy;
		shadowColor = color;
		postInvalidate();
	}

	// 设置自定义文字颜色
	public void setCustomTextColor(int color) {
		// Keeps the field that onDraw writes back into the paint in step with the TextView colour.
		textColor = color;

		super.setTextColor(textColor);
	}

	protected void onDraw(Canvas canvas) {
		if (m_bDrawSideLine) {
			// 描边
			if (strokeWidth > 0) {
				Layout text_layout = this.getLayout();
				if (text_layout != null) {
					// The translate is undone by restoreToCount, so the offset into the text area
					// applies only to the stroke pass and never to super.onDraw.
					int save_count = canvas.save();
					canvas.translate(this.getCompoundPaddingLeft(), getTotalPaddingTop());

					m_TextPaint.setColor(strokeColor);
					m_TextPaint.setStrokeWidth(strokeWidth);
					m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					m_TextPaint.setTextScaleX(1);
					m_TextPaint.setFakeBoldText(true);
					// The shadow is set only on the stroke pass, so with strokeWidth 0 no shadow
					// is drawn.
					m_TextPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

					text_layout.draw(canvas);
					canvas.restoreToCount(save_count);
				}
			}
		}
		// The paint is shared with TextView, so width, style, bold and shadow are reset before the
		// normal pass, which otherwise would draw with the stroke settings.
		m_TextPaint.setColor(this.textColor);
		m_TextPaint.setStrokeWidth(0);
		m_TextPaint.setStyle(Paint.Style.FILL);
		m_TextPaint.setTextScaleX(1);
		m_TextPaint.setFakeBoldText(false);
		m_TextPaint.clearShadowLayer();

		super.onDraw(canvas);
	}
}
