// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry): only the members this app calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        return parse();
    }
}
