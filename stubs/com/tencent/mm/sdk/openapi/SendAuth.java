// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served by any registry; the served
// wechat-sdk-android uses the package com.tencent.mm.opensdk): the login request and response.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
