package com.talrolio.android.nil.ad;

/**
 * One int switch per screen. player_ad starts at 0 and all the others start at 1.
 */
public class AdViewConfig {
	public int welcome_ad = 1;// 开屏
	public int main_portrait = 1;// 主界面竖屏
	public int main_landscape_list = 1;// 主界面列表
	public int main_landscape_coverflow = 1;// 主界面大图
	public int player_ad = 0;// 播放界面广告
}
