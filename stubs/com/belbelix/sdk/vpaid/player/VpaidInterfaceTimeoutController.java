// Stand-in for the belbelix ad SDK VPAID internals (not served by any registry): VPAID creatives are not run by this stand-in; only the members the SDK classes call.
package com.belbelix.sdk.vpaid.player;

public class VpaidInterfaceTimeoutController {
    private final TimeoutHandler handler;
    private final long timeoutMillis;

    public VpaidInterfaceTimeoutController(TimeoutHandler handler, long timeoutMillis) {
        this.handler = handler;
        this.timeoutMillis = timeoutMillis;
    }
}
