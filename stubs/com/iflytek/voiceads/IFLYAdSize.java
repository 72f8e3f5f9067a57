// Stand-in for the iFlytek ad SDK (com.iflytek.voiceads, not served by any registry): only the members this app calls.
package com.iflytek.voiceads;

public enum IFLYAdSize {
    BANNER, INTERSTITIAL, FULLSCREEN
}
