// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry): only the members this app calls.
// A plain view: it keeps the comments added to it and draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private DrawHandler.Callback callback;
    private boolean prepared, started, paused;
    public final ArrayList<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public DanmakuView(Context context) { super(context); }
    public DanmakuView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCallback(DrawHandler.Callback callback) { this.callback = callback; }

    public void prepare(BaseDanmakuParser parser) {
        if (parser != null && parser.getDanmakus() != null) items.addAll(parser.getDanmakus().items);
        prepared = true;
        if (callback != null) post(new Runnable() { public void run() { if (prepared && callback != null) callback.prepared(); } });
    }

    public boolean isPrepared() { return prepared; }
    public boolean isPaused() { return paused; }
    public void start() { started = true; paused = false; }
    public void pause() { paused = true; }
    public void resume() { paused = false; }
    public void seekTo(Long ms) { }
    public void release() { prepared = false; started = false; items.clear(); }
    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(INVISIBLE); }
    public void showFPS(boolean show) { }
    public void enableDanmakuDrawingCache(boolean enable) { }
    public void addDanmaku(BaseDanmaku item) { if (item != null) items.add(item); }
}
