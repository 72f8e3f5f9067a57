package com.talrolio.android.nil.extra;

/**
 * 讯飞广告
 **/
public class AdIflytekCreateLib {

}
