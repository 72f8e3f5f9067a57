// Stand-in for the Kugou Fanxing SDK base activity (com.kugou.fanxing.core.common.base.BaseActivity):
// a plain FragmentActivity.
package com.kugou.fanxing.core.common.base;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
