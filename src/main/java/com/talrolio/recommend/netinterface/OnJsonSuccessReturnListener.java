package com.talrolio.recommend.netinterface;

public abstract class OnJsonSuccessReturnListener {

	public abstract void onSuccess(Object data);
	
	/**
	 * Does nothing by default. The callers here pass a null error and an empty content string.
	 */
	public void onNetworkFail(Throwable error, String content){
		
	}
}
