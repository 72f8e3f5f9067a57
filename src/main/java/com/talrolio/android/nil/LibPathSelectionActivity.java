package com.talrolio.android.nil;
import com.talrolio.android.nil.ui.activity.BaseActivity;

/**
 * Adds no behavior of its own; everything comes from BaseActivity.
 */
public class LibPathSelectionActivity extends BaseActivity {

}
