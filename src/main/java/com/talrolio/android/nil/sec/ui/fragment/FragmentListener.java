package com.talrolio.android.nil.sec.ui.fragment;

import android.view.KeyEvent;

/**
 * Lets a host forward key events; return true when the key was consumed.
 */
public interface FragmentListener {

	boolean onKeyDown(int keyCode, KeyEvent event);
    
}
