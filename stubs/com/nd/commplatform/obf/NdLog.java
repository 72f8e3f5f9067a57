// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.util.Log;

public class NdLog {
    public static void d(String msg) {
        Log.d("NdGameCenter", msg);
    }
}
