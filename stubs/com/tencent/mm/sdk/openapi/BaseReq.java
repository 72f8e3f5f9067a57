// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served by any registry; the served
// wechat-sdk-android uses the package com.tencent.mm.opensdk): a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
