package com.talrolio.android.game.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.talrolio.android.game.common.ActivityCommon;
import com.talrolio.android.game.data.AppData;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.Setting;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * 卡牌小游戏的工具类
 */
public class CardGameUtil {
	
	/**
	 * 随机生成3*3的卡牌数值矩阵
	 */
	public static int[][] getRandomCardFrame(){
		
		// A fixed set of nine values. Shuffling only rearranges them, so the count of each value
		// never changes.
		int[][] frame = {
				{ 3, 2, 1 },
				{ 3, 2, 1 },
				{ 4, 4, 5 }
		};
		
		Random random = new Random(System.currentTimeMillis());
		// Performs 100 random swaps of two distinct cells.
		for(int i=0;i<100;i++){
			int r1 = random.nextInt(9);
			int r2 = random.nextInt(9);
			while (r1 == r2) {
				random.setSeed(System.currentTimeMillis());
				r1 = random.nextInt(9);
				r2 = random.nextInt(9);
			}
			// Cell index 0-8 maps to row index/3 and column index%3, so 7 is row 2, column 1. The
			// two cells must differ, because the add-subtract swap below would zero a cell swapped
			// with itself.
			int r1_x = r1 / 3;
			int r1_y = r1 % 3;
			int r2_x = r2 / 3;
			int r2_y = r2%3;
			//数字交换，不用中间变量的实现方式
			frame[r1_x][r1_y] = frame[r1_x][r1_y] + frame[r2_x][r2_y];
			frame[r2_x][r2_y] = frame[r1_x][r1_y] - frame[r2_x][r2_y];
			frame[r1_x][r1_y] = frame[r1_x][r1_y] - frame[r2_x][r2_y];
	}
		
		return frame;
	}
	/**
	 * 获取随机生成的卡牌交换数据
	 * @return 队列，队列中的每个元素中包含两个点的坐标，这两个点中的数字互换产生移动动画；随机生成15组数据
	 */
	public static Queue<int[]> getRandomCardExchanges(int[][] frame){
		// Swaps frame in place while recording each swap, so on return frame holds the final
		// layout. Each entry is {row1, col1, row2, col2}, and replaying the queue in order on the
		// starting layout reproduces the final one.
		Queue<int[]> points = new LinkedList<int[]>();
		Random random = new Random(System.currentTimeMillis());
		for(int i=0;i<15;i++){
			int r1 = random.nextInt(9);
			int r2 = random.nextInt(9);
			//随机生成2个0-8的数，并保证这两个数不相等
			while (r1 == r2) {
				random.setSeed(System.currentTimeMillis()+r1);
				r1 = random.nextInt(9);
				r2 = random.nextInt(9);
			}
			//RECT点的横纵坐标
			int r1_x = r1 / 3;
			int r1_y = r1 % 3;
			int r2_x = r2 / 3;
			int r2_y = r2%3;
			//数字交换，不用中间变量的实现方式
			frame[r1_x][r1_y] = frame[r1_x][r1_y] + frame[r2_x][r2_y];
			frame[r2_x][r2_y] = frame[r1_x][r1_y] - frame[r2_x][r2_y];
			frame[r1_x][r1_y] = frame[r1_x][r1_y] - frame[r2_x][r2_y];
			
			int[] exchanges = {
					r1 / 3,r1 % 3, r2 / 3,r2%3
			};
			points.offer(exchanges);
		}
		return points; 
	}
	/**
	 * 显示游戏胜利的对话框
	 */
	public static void onGameWin() {
		// The context in AppData must be an Activity, because OK finishes it. Ad removal is set
		// and saved as soon as the dialog is shown, not when it is dismissed.
		ActivityCommon.showMsgDialog(AppData.getInstance().getContext().getResources()
				.getString(R.string.card_win), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity)AppData.getInstance().getContext()).finish();
				
			}
		});
		
		//当玩家获得胜利后，去除广告
		Global.hasRemovedAd = true;
		Setting.saveSetting(AppData.getInstance().getContext(), "hasRemovedAd", Global.hasRemovedAd);
	}
	/**
	 * 显示游戏失败的对话框
	 */
	public static void onGameLost(){
		// OK finishes the activity. No setting changes on a loss.
		ActivityCommon.showMsgDialog(AppData.getInstance().getContext().getResources()
				.getString(R.string.card_lost), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity)AppData.getInstance().getContext()).finish();
				
			}
		});
	}
}
