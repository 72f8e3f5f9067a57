// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served by any registry; the served
// wechat-sdk-android uses the package com.tencent.mm.opensdk): a shared emoji (GIF) file.
package com.tencent.mm.sdk.openapi;

import java.io.File;

public class WXEmojiObject {
    public String emojiPath;

    public boolean checkArgs() {
        return emojiPath != null && new File(emojiPath).exists();
    }
}
