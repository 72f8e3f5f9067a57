package com.talrolio.android.nil.ad;

import com.talrolio.android.nil.ui.activity.BaseActivity;

/**
 * Declares no members, so all behavior comes from BaseActivity.
 */
public class RemoveAdMain extends BaseActivity {
}
