// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
// Ad event tracking: the ad's tracking servers can't be reached here, so each event is only logged.
package com.belbelix.sdk.vast.player.tracking;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.util.VASTLog;

public class EventTracker {

    public static EventTracker buildDefault(VastModel vastModel) {
        return vastModel == null ? null : new EventTracker();
    }

    private void track(String event) { VASTLog.d("track " + event); }

    public void impression() { track("impression"); }
    public void start() { track("start"); }
    public void complete() { track("complete"); }
    public void pause(long position, long duration) { track("pause"); }
    public void resume(long position, long duration) { track("resume"); }
    public void click(long position, long duration) { track("click"); }
    public void skip(long position, long duration) { track("skip"); }
    public void close(long position, long duration) { track("close"); }
    public void error(int code) { track("error " + code); }
    public void companionImpression() { track("companionImpression"); }
    public void companionClick() { track("companionClick"); }
    public void iconImpression() { track("iconImpression"); }
    public void iconClick() { track("iconClick"); }
}
