// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import com.talrolio.android.nil.R;

public class StringIds {
    public static final int back = R.string.nd_back;
    public static final int loading = R.string.nd_loading;
    public static final int retry = R.string.nd_retry;
}
