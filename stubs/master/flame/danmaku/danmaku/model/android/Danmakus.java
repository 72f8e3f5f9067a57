// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    public final ArrayList<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
}
