// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast;

public interface VideoAdPlayerViewListener {
    void onClick();
    void onError();
    void onStarted();
    void onCompleted();
    void onClosed();
}
