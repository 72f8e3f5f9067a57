// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player;

/** The states of the ad video player, each handed to its view's proceed(...). */
public abstract class VastPlayerState {

    public interface Visitor {
        void proceed(Loading state);
        void proceed(Prepared state);
        void proceed(Playing state);
        void proceed(Paused state);
        void proceed(Completed state);
        void proceed(Error state);
    }

    public abstract void accept(Visitor visitor);

    public static class Loading extends VastPlayerState {
        @Override public void accept(Visitor v) { v.proceed(this); }
    }

    public static class Prepared extends VastPlayerState {
        @Override public void accept(Visitor v) { v.proceed(this); }
    }

    public static class Playing extends VastPlayerState {
        @Override public void accept(Visitor v) { v.proceed(this); }
    }

    public static class Paused extends VastPlayerState {
        @Override public void accept(Visitor v) { v.proceed(this); }
    }

    public static class Completed extends VastPlayerState {
        @Override public void accept(Visitor v) { v.proceed(this); }
    }

    public static class Error extends VastPlayerState {
        public final int code;

        public Error(int code) { this.code = code; }

        @Override public void accept(Visitor v) { v.proceed(this); }
    }
}
