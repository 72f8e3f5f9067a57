package com.talrolio.android.recommend.lib;

/**
 * Request code of the share screen, so a player can tell its result apart in onActivityResult.
 */
public class MoboShareTo {
	public static final int result_code_share_to = 0x3e1;
}
