// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served by any registry; the served
// wechat-sdk-android uses the package com.tencent.mm.opensdk): a shared file.
package com.tencent.mm.sdk.openapi;

import java.io.File;

public class WXFileObject {
    public String filePath;

    public boolean checkArgs() {
        return filePath != null && new File(filePath).exists();
    }
}
