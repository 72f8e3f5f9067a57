package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: the page name for analytics (set by each subclass in onCreate), the
 * host activity, and the host as OnFragmentInteractionListener, when the host is one.
 */
public class BaseFragment extends Fragment {

    protected String mPageName = "";

    protected OnFragmentInteractionListener mListener;

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
