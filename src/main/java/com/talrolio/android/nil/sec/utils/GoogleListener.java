package com.talrolio.android.nil.sec.utils;

import com.talrolio.android.nil_release.net.bean.UserInfoBean;

/**
 * Google登录监听接口
 */
public interface GoogleListener {
	/**
	 * Google登录成功时调用
	 * 
	 * @param useInfoBean 用户的账号信息
	 */
	void googleLoginSuccess(UserInfoBean useInfoBean);
	
	/**
	 * Google登录失败时回调
	 */
	void googleLoginFail();
}
