/*
 * Serializable holder for one PPTV entry's identifier, type, name and downloadable value.
 */
package com.talrolio.android.nil.pptv;

import java.io.Serializable;

public class PPTVData implements Serializable {
	public String id = null;
	public String type = null;
	public String name = null;
	public int downloadable = -1;
}
