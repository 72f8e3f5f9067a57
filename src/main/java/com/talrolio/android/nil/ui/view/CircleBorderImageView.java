package com.talrolio.android.nil.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleBorderImageView extends ImageView {
    private int distance =0;
	public CircleBorderImageView(Context context) {
		super(context);
	}

	public CircleBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Center-crops to a square and rounds it with radius half the side, which gives a circle. A
	 * 300x200 input has clip 50, so the source is (50,0,250,200), the output is 200x200 and the
	 * radius is 100. Null input returns null.
	 */
	public Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			float roundPx = 0;
			float left = 0, top = 0, right = 0, bottom = 0, dst_left = 0, dst_top = 0, dst_right = 0, dst_bottom = 0;
			if (width <= height) {
				roundPx = width / 2;
				top = 0;
				bottom = width;
				left = 0;
				right = width;

				height = width;
				dst_left = 0;
				dst_top = 0;
				dst_right = width;
				dst_bottom = width;
			} else {
				roundPx = height / 2;

				// Integer division: for 301x200 clip is 50, so a 201-wide source is scaled into
				// 200.
				float clip = (width - height) / 2;

				left = clip;
				right = width - clip;
				top = 0;
				bottom = height;
				width = height;

				dst_left = 0;
				dst_top = 0;
				dst_right = height;
				dst_bottom = height;
			}

			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
			final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
			final RectF rectF = new RectF(dst);

			paint.setAntiAlias(true);

			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps bitmap pixels only where the round shape was drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
		}
		return output;
	}
	
	/**
	 * There is no invalidate here, so the new value shows on the next draw.
	 */
	public void setDistance(int distance){
	        this.distance = distance;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null && !(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        if (bitmapDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap b =  bitmapDrawable.getBitmap();
        if (b == null) {
            return;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(100, 255, 255, 255));
		// Sizes come from the bitmap, not the view. The translucent circle shows as a ring of
		// width distance around the inset bitmap.
		canvas.drawCircle(w / 2, h / 2, w / 2, paint);
        Rect rect=new Rect(distance,distance, w-distance, h-distance);
        canvas.drawBitmap(b, null, rect, null);
    }
	@Override
	public void setImageBitmap(Bitmap bm) {
	        super.setImageBitmap(toRoundCorner(bm));
	}
}
