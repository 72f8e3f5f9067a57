package com.talrolio.android.nil;

/**
 * Adds no behavior of its own; everything comes from BaseActivity.
 */
public class LibPathSelectionActivity extends BaseActivity {

}
