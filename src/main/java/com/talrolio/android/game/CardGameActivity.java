package com.talrolio.android.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrolio.android.game.animation.Rotate3dAnimation;
import com.talrolio.android.game.common.ActivityCommon;
import com.talrolio.android.game.data.AppData;
import com.talrolio.android.game.util.CardGameUtil;
import com.talrolio.android.nil.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Queue;

public class CardGameActivity extends Activity {
	AbsoluteLayout absoluteLayout;
	boolean isStartButtonClicked;
	int card_offsetX;
	int card_offsetY;
	int first_card_left;
	int first_card_top;
	int card_width,card_height;
	boolean isCardReverse = false;
	boolean isGameEnd = false;
	public static float cardW_H = 0.7211155f;
	public static Queue<int[]> exchangeQueue;
	public static int exchangeTime = 300;
	Point firstChooseCard;
	public int picked_card_num =0;
	public Bitmap[] cardBitmaps;
	public Bitmap cardbackBitmap;
	public Bitmap backgroundBitmap;
	public static int[][] resultFrame;
	public ImageView[][] cards;
	public int textTop = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is added, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppData.getInstance().initContext(this);
		// Order matters: initPostion sets the card grid that initBitmaps uses to place the divider
		// and text, initBitmaps sets textTop and the bitmaps used by the background, cards and
		// button, and initButton adds to the layout created last in initCards.
		initPostion();
		initBitmaps();
		initBcakground();
		initCards();
		initButton();
		initCardAnimations();
	}

	/**
	 * The menu key opens LucklyDialyActivity and is consumed. Every other key goes through normal
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result=false;
		if(event.getKeyCode()==KeyEvent.KEYCODE_MENU){
			Intent intent=new Intent(this, LucklyDialyActivity.class);
			if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0) startActivity(intent);
			result= true;
		}
		else{
			result= super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Cards fly in one after another, each 200 ms after the previous one. Card (2,2) starts at
	 * (2*3+2)*200 = 1600 ms.
	 */
	public void initCardAnimations() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				AnimationSet as=new AnimationSet(false);
				Animation ani=new TranslateAnimation(-200, first_card_left
						+ card_offsetX * j, -200, first_card_top + card_offsetY
						* i);
				ani.setDuration(200);
				ani.setInterpolator(new DecelerateInterpolator());
				ani.setFillAfter(true);
				ani.setStartOffset((i * 3 + j)* 200);
				cards[i][j].startAnimation(ani);
			}
		}
	}

	@Override
	public void onConfigurationChanged (Configuration config){
		super.onConfigurationChanged(config);
	}
	/**
	 * Works out the 3x3 grid: top-left card position, pitch between cards (card_offsetX,
	 * card_offsetY) and card size. The size keeps the width/height ratio cardW_H.
	 */
	public void initPostion() {
		int statusbar_height = 0;
	      // Status bar height is read by reflection from an internal resource. If that fails it
	      // stays 0 and nothing is subtracted.
	      try {
	      Class<?> c = Class.forName("com.android.internal.R$dimen");
	      Object obj = c.newInstance();
	      Field field = c.getField("status_bar_height");
	      int x = Integer.parseInt(field.get(obj).toString());
	      statusbar_height = getResources().getDimensionPixelOffset(x);

	      } catch (Exception e1) {
	      e1.printStackTrace();
	      }

		first_card_left = (int) (AppData.getInstance().screenWidth * 0.12987012987012987f);
		first_card_top = (int) (AppData.getInstance().screenHeight * 0.2890625f);
		int offset_width = AppData.getInstance().screenWidth - first_card_left * 2;
		int offset_height = AppData.getInstance().screenHeight - first_card_top;
		if (AppData.getInstance().screenWidth < AppData.getInstance().screenHeight) {
			offset_height = offset_height - 0*AppData.getInstance().screenHeight;
		} else {
			first_card_top = first_card_top - statusbar_height;
		}
		card_offsetX = offset_width / 3;
		card_offsetY = offset_height / 3;
		// The card fills 90% of the smaller cell pitch, so it fits both ways. Example 480x800:
		// left 62, top 231, pitches 118 and 189, card 106x146.
		if (card_offsetX < card_offsetY) {
			card_width = (int) (card_offsetX * 0.9);
			card_height = (int) (card_width / cardW_H);
		} else {
			card_height = (int) (card_offsetY * 0.9);
			card_width = (int) (card_height * cardW_H);
		}
		// Recomputing the pitch centres the grid across offset_width. In the example (356-106)/2 =
		// 125, so the columns span 62..418 on a 480 screen.
		card_offsetX = (offset_width - card_width) / 2;
		// On wide screens the pitch is capped at 1.3 card widths and the grid is centred again.
		if (card_offsetX > (card_width * 2)) {
			card_offsetX = (int) (card_width * 1.3f);
			first_card_left = (AppData.getInstance().screenWidth - card_offsetX
					* 2 - card_width) / 2;
		}
	}

	/**
	 * Clicks count only after shuffling ends (isCardReverse), for at most two picks, and never for
	 * the card already picked first.
	 */
	public void onCardItemClick(final int i, final int j) {
		if (!isCardReverse) {
			return;
		}
		if(picked_card_num>1){
			return;
		}
		if(firstChooseCard!=null&&i==firstChooseCard.y&&j==firstChooseCard.x){
			return;
		}
		if(firstChooseCard==null){
			firstChooseCard = new Point(j, i);
		}
		picked_card_num++;
		// Turn the card face up in two halves. The face bitmap is swapped in at 90 degrees, when
		// the card is edge-on.
		Animation a = new Rotate3dAnimation(180, 90, card_width / 2,
				card_height / 2, 0f, false);
		a.setDuration(350);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// resultFrame values run from 1 to 5 and select cardBitmaps[value - 1].
				cards[i][j].setImageBitmap(cardBitmaps[resultFrame[i][j] - 1]);
				Animation a = new Rotate3dAnimation(90, 0, card_width / 2,
						card_height / 2, 0f, false);
				a.setDuration(350);
				a.setFillAfter(true);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						judgeResult(i, j);
					}
				});
				cards[i][j].startAnimation(a);
			}
		});
		cards[i][j].startAnimation(a);

	}

	/**
	 * The first pick's position is recorded on click, as Point(x = column, y = row), and its own
	 * result does nothing. The second pick wins if both cards have the same value.
	 */
	public void judgeResult(int i, int j) {
		if (i == firstChooseCard.y && j == firstChooseCard.x) {
		} else {
			if (resultFrame[firstChooseCard.y][firstChooseCard.x] == resultFrame[i][j]) {
				CardGameUtil.onGameWin();
			} else {
				CardGameUtil.onGameLost();
			}
		}
	}

	public void initCards() {
		// Each card gets its own full-screen AbsoluteLayout. The field keeps the last one, which
		// initButton adds the start button to.
		resultFrame = CardGameUtil.getRandomCardFrame();
		int[] dimensions = { 3, 3 };
		cards = (ImageView[][]) java.lang.reflect.Array.newInstance(
				ImageView.class, dimensions);
		for (int i = 0; i < 3; i++) {
			final int fi = i;
			for (int j = 0; j < 3; j++) {
				final int fj = j;
				cards[i][j] = new ImageView(this);
				cards[i][j].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onCardItemClick(fi, fj);
						System.err.println("onClick");
					}
				});
				absoluteLayout = new AbsoluteLayout(this);
				// Cards start face up. They are turned to their backs once the start button is
				// pressed.
				cards[i][j].setImageBitmap(cardBitmaps[resultFrame[i][j] - 1]);
				 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						 AppData.getInstance().screenWidth, AppData.getInstance().screenHeight);
				addContentView(absoluteLayout, params);
				AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
						card_width, card_height, 0, 0);
				absoluteLayout.addView(cards[i][j], param);
				View v = cards[i][j];
				v.layout(first_card_left + card_offsetX * j, first_card_top
						+ card_offsetY * i, first_card_left + card_offsetX * j
						+ v.getWidth(), first_card_top + card_offsetY * i
						+ v.getHeight());
				v.invalidate();
			}
		}
	}

	public void initButton() {
		final Button startButton = new Button(this);
		startButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_game_dialog));
		startButton.setText(getString(R.string.start));
		float scale=2.5f;
		if(AppData.getInstance().isCurrentTablet()){
			scale=1.5f;
		}
		// The button is centred horizontally just below the heading text, at the textTop set in
		// initBitmaps.
		int btn_x=(AppData.getInstance().screenWidth-(int)(90*scale*AppData.getInstance().getScaleRatetion()))/2;
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams((int)(90*scale*AppData.getInstance().getScaleRatetion()),(int)(31*scale*AppData.getInstance().getScaleRatetion()), btn_x, textTop);
		absoluteLayout.addView(startButton, param);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start sequence runs only once. The button is then disabled.
				if (!isStartButtonClicked) {
					rotateCardToVertical();
				}
				isStartButtonClicked = true;
				startButton.setEnabled(false);
			}
		});
	}

	public void initGuideDialog() {
		ActivityCommon.showMsgDialog(getResources().getString(
				R.string.pick_two_after), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				rotateCardToVertical();
			}
		});
	}

	public void initBcakground() {
		ImageView backgroundView = new ImageView(this);
		backgroundView.setImageBitmap(backgroundBitmap);
		 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				 AppData.getInstance().screenWidth, AppData.getInstance().screenHeight);
		addContentView(backgroundView, params);
	}

	public void initBitmaps() {
		// Screen-sized bitmap that the background is drawn onto
		backgroundBitmap = Bitmap.createBitmap(AppData.getInstance().screenWidth, AppData.getInstance().screenHeight,
				Bitmap.Config.RGB_565);
		Canvas bgCanvas = new Canvas(backgroundBitmap);
		bgCanvas.drawColor(Color.rgb(200, 200, 201));
		// Tiles are 40 px apart. The extra row and column cover any remainder, e.g. 800/40+1 = 21
		// rows.
		int bgTiled_height = AppData.getInstance().screenHeight / 40+1;
		int bgTiled_width = AppData.getInstance().screenWidth / 40+1;
		Bitmap bgSmallBitmap=null;
		Bitmap splitBitmap=null;
		try {
			bgSmallBitmap = decodeAsset("bg_game_luckbg.png");
			splitBitmap = decodeAsset("bg_game_splitt.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Tile the small background image over the whole canvas
		for (int i = 0; i < bgTiled_height; i++) {
			for (int j = 0; j < bgTiled_width; j++) {
				bgCanvas.drawBitmap(bgSmallBitmap, j * 40+1, i * 40+1, new Paint());
			}
		}
		// The 4 px divider sits 5 px plus 3% of the screen height above the card grid, e.g.
		// 231-(5+24) = 202.
		int split_top = (int) (first_card_top-(5+AppData.getInstance().screenHeight*0.03f));
		splitBitmap = Bitmap.createScaledBitmap(splitBitmap,
				AppData.getInstance().screenWidth, 4, true);
		bgCanvas.drawBitmap(splitBitmap, 0, split_top, new Paint());
		String pick_up_twoString = getResources().getText(R.string.pick_two)
				.toString();
		Paint textPaint = new Paint();
		textPaint.setTextSize(30*AppData.getInstance().getScaleRatetion());
		textPaint.setFakeBoldText(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		
		int text_left = first_card_left;
		if(AppData.getInstance().isCurrentTablet()){
			// textTop is the text baseline, 3 text heights above the divider on tablets and 5 on
			// phones.
			textTop=(int) (split_top-textPaint.getTextSize()*3);
			text_left = (int) (text_left-textPaint.getTextSize());
		}
		else{
			textTop=(int) (split_top-textPaint.getTextSize()*5);
		}
		bgCanvas.drawText(pick_up_twoString, text_left,
				textTop, textPaint);
		// Afterwards textTop is moved down to give the start button's top.
		if(!AppData.getInstance().isCurrentTablet()){
			textTop = (int) (textTop + textPaint.getTextSize());
		}
		else{
			textTop = (int) (textTop + textPaint.getTextSize()/2);
		}
		// Both source bitmaps have already been drawn onto the background, so they are no longer
		// needed.
		splitBitmap.recycle();
		bgSmallBitmap.recycle();

		// Five face images, loaded from bg_game_card1.png to bg_game_card5.png.
		cardBitmaps = new Bitmap[5];
		try {
			cardbackBitmap = decodeAsset(
					"bg_game_cardback.png");
			for (int j = 0; j < 5; j++) {
				cardBitmaps[j] = decodeAsset(
						"bg_game_card" + (j + 1) + ".png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Bitmap decodeAsset(String name) throws IOException {
		InputStream in = getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Second half of the turn to the back: each card goes from 90 to 180 degrees showing
	 * cardbackBitmap, then is placed back at its grid slot.
	 */
	public void rotateCardToBack() {
		for (int i = 0; i < 3; i++) {
			final int fi = i;
			for (int j = 0; j < 3; j++) {
				final int fj = j;
				final View v = (View) cards[i][j];
				cards[i][j].setImageBitmap(cardbackBitmap);
				AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) v
						.getLayoutParams();
				param.x = first_card_left + card_offsetX * j;
				param.y = first_card_top + card_offsetY * i;
				v.setLayoutParams(param);
				v.invalidate();
				Animation a = new Rotate3dAnimation(90, 180, card_width / 2,
						card_height / 2, 0f, false);
				a.setDuration(350);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						v.layout(first_card_left + fj * card_offsetX,
								first_card_top + fi * card_offsetY,
								first_card_left + fj * card_offsetX
										+ v.getWidth(), first_card_top + fi
										* card_offsetY + v.getHeight());
						// The last card's animation starts the shuffling
						if (fi == fj & fj == 2) {
							exchangeCards();
						}
					}
				});
				cards[i][j].startAnimation(a);
			}
		}
	}

	/**
	 * First half of the turn to the back, 0 to 90 degrees. i*j == 4 only for card (2,2), whose end
	 * starts rotateCardToBack for all cards.
	 */
	public void rotateCardToVertical() {
		if (isGameEnd) {
			return;
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				final View v = cards[i][j];
				v.layout(first_card_left + card_offsetX * j, first_card_top
						+ card_offsetY * i, first_card_left + card_offsetX * j
						+ v.getWidth(), first_card_top + card_offsetY * i
						+ v.getHeight());
				Animation a = new Rotate3dAnimation(0, 90, card_width / 2,
						card_height / 2, 0, true);
				a.setDuration(350);
				if ((i * j) == 4) {
					a.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rotateCardToBack();
						}
					});
				}
				v.startAnimation(a);
			}
		}
	}

	public void exchangeCards() {
		exchangeQueue = CardGameUtil.getRandomCardExchanges(resultFrame);
		startExchangeAnimation();
	}

	/**
	 * Swaps play one at a time. Each starts when the previous a2 ends. When the queue is empty,
	 * cards become clickable.
	 */
	public void startExchangeAnimation() {
		if (exchangeQueue.isEmpty()) {
			isCardReverse = true;
		} else {
			int[] exchangePoint = exchangeQueue.poll();
			// Each entry holds two cells as {row, column, row, column}, matching
			// cards[row][column].
			int v1_x = exchangePoint[0];
			int v1_y = exchangePoint[1];
			int v2_x = exchangePoint[2];
			int v2_y = exchangePoint[3];
			View view1 = cards[v1_x][v1_y];
			View view2 = cards[v2_x][v2_y];
			// Each card slides by the offset to the other card's current position.
			Animation a1 = new TranslateAnimation(0, view2.getLeft()
					- view1.getLeft(), 0, view2.getTop() - view1.getTop());
			a1.setDuration(exchangeTime);
			a1.setInterpolator(new AccelerateInterpolator());
			Animation a2 = new TranslateAnimation(0, view1.getLeft()
					- view2.getLeft(), 0, view1.getTop() - view2.getTop());
			a2.setDuration(exchangeTime);
			a2.setInterpolator(new AccelerateInterpolator());
			a2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startExchangeAnimation();
				}
			});
			a1.setFillEnabled(true);
			a2.setFillEnabled(true);
			view1.startAnimation(a1);
			view2.startAnimation(a2);
		}
	}

}
