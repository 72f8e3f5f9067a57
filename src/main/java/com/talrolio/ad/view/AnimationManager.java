/*
 * Builds the paired enter and exit animations used when one ad replaces another, chosen by a
 * numeric switch id. getInAnimation and getOutAnimation map ids 1 to 5 to matching slides or fades
 * and return null for any other id, which ImageLoader treats as no animation. Every call creates
 * fresh Animation objects with the duration given to the constructor and fill-after set, so the
 * view keeps the final state of the animation.
 */
package com.talrolio.ad.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationManager {
	public static final int animation_left_in_right_out = 1;
	public static final int animation_right_in_left_out = 2;
	public static final int animation_top_in_bottom_out = 3;
	public static final int animation_bottom_in_top_out = 4;
	public static final int animation_fade_out_shallow = 5;
	/**
	 * Duration in milliseconds; ImageLoader constructs its manager with 1000.
	 */
	int animationDuration = 1000;

	public AnimationManager(int animationDuration) {
		this.animationDuration = animationDuration;
	}

	public Animation getInAnimation(int id) {
		Animation animation = null;
		switch (id) {
		// For id 1 the new image enters from the left while the old one leaves to the right, so
		// both move in the same direction; ids 2 to 4 follow the same pairing along their own
		// axis.
		case animation_left_in_right_out:
			animation = getLeftInAnimation();
			break;
		case animation_right_in_left_out:
			animation = getRightInAnimation();
			break;
		case animation_top_in_bottom_out:
			animation = getTopInAnimation();
			break;
		case animation_bottom_in_top_out:
			animation = getBottomInAnimation();
			break;
		case animation_fade_out_shallow:
			animation = getAlphaInAnimation();
			break;
		default:
			break;
		}
		return animation;
	}

	public Animation getOutAnimation(int id) {
		Animation animation = null;
		switch (id) {
		case animation_left_in_right_out:
			animation = getRightOutAnimation();
			break;
		case animation_right_in_left_out:
			animation = getLeftOutAnimation();
			break;
		case animation_top_in_bottom_out:
			animation = getBottomOutAnimation();
			break;
		case animation_bottom_in_top_out:
			animation = getTopOutAnimation();
			break;
		case animation_fade_out_shallow:
			animation = getAlphaOutAnimation();
			break;
		default:
			break;
		}

		return animation;
	}

	private Animation getAlphaInAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(animationDuration);
		animation.setFillAfter(true);
		return animation;
	}

	private Animation getAlphaOutAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(animationDuration);
		animation.setFillAfter(true);
		return animation;
	}

	private Animation getLeftInAnimation() {
		return getBaseAnimation(-1f, 0, 0, 0);
	}

	private Animation getRightOutAnimation() {
		return getBaseAnimation(0, 1f, 0, 0);
	}

	private Animation getRightInAnimation() {
		return getBaseAnimation(1f, 0, 0, 0);
	}

	private Animation getLeftOutAnimation() {
		return getBaseAnimation(0, -1f, 0, 0);
	}

	private Animation getTopInAnimation() {

		return getBaseAnimation(0, 0, -1f, 0);
	}

	private Animation getBottomOutAnimation() {
		return getBaseAnimation(0, 0, 0, 1f);
	}

	private Animation getBottomInAnimation() {
		return getBaseAnimation(0, 0, 1f, 0);
	}

	private Animation getTopOutAnimation() {
		return getBaseAnimation(0, 0, 0, -1f);
	}

	/**
	 * All four values are fractions of the view's own size: -1 is one full width or height to the
	 * left or above, 0 is the resting position and 1 is one size to the right or below. Example:
	 * getLeftInAnimation passes (-1, 0, 0, 0), sliding horizontally from one width left into place
	 * with no vertical movement.
	 */
	private Animation getBaseAnimation(float startX, float endX, float startY, float endY) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, startX,
				Animation.RELATIVE_TO_SELF, endX,
				Animation.RELATIVE_TO_SELF, startY,
				Animation.RELATIVE_TO_SELF, endY);
		animation.setDuration(animationDuration);
		animation.setFillAfter(true);
		return animation;
	}

}
