package com.talrolio.android.nil.sec.mobo_business;

import java.io.Serializable;

/**
 * Serializable, so fields added by subclasses must be serializable too.
 */
public class BaseResponse implements Serializable{
	/**状态码*/
	public String ret;

	/**如果状态码不为success，对应此存在的错误的具体信息*/
	public String error;
}
