package com.talrolio.android.nil.gfan;

import java.io.Serializable;

/**
 * Common base type of the Gfan data objects.
 */

public class GfanAppBaseData implements Serializable{

}
