package com.talrolio.android.nil;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass that adds no options or components to Glide's defaults.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
