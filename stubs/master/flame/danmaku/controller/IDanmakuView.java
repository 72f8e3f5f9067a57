// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry): only the members this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void setCallback(DrawHandler.Callback callback);
    void prepare(BaseDanmakuParser parser);
    boolean isPrepared();
    boolean isPaused();
    void start();
    void pause();
    void resume();
    void seekTo(Long ms);
    void release();
    void show();
    void hide();
    void showFPS(boolean show);
    void enableDanmakuDrawingCache(boolean enable);
    void addDanmaku(BaseDanmaku item);
}
