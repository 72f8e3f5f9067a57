// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry): only the members this app calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
