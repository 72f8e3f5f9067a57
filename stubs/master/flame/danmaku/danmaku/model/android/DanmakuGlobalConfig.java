// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuGlobalConfig {
    public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();
    public int style;
    public float styleValue;
    public boolean duplicateMergingEnabled;

    public DanmakuGlobalConfig setDanmakuStyle(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }
}
