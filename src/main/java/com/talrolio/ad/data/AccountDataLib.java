/*
 * Serializable record of one ad report: its target url, a show-or-click action type, and the ad's
 * name and id, all read by AdAccountLib.
 */
package com.talrolio.ad.data;

import java.io.Serializable;

public class AccountDataLib implements Serializable {
	public String url;
	public int type=action_type_show;//0--展示   1点击，
	public String adName=null;
	public String adId;
	public static final int action_type_show=0;
	public static final int action_type_click=1;
}
