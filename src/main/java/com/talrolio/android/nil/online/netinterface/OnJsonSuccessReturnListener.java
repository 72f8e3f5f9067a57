package com.talrolio.android.nil.online.netinterface;

/**
 * 请求数据成功时的回调接口
 */
public abstract class OnJsonSuccessReturnListener {
	/** 请求成功时会调用 **/
	public abstract void onSuccess(Object model);

	/** 请求有异常时会调用 **/
	public void onNetworkFail(Throwable t, String errorMsg) {

	}
}
