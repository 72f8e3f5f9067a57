package com.talrolio.android.recommend.center91;

import java.io.Serializable;

/** One ad of the game center list ("AdsList" entry). */
public class GameCenterAdData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String AreaSize;
	public String ImageUrl;
	public String TargetAction;
	public int TargetType;
}
