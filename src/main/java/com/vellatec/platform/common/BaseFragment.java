/*
 * Base fragment that stores its host activity and Resources in onCreate. Its goActivity overloads
 * start an activity with no extra or with one int, String or Serializable extra.
 */
package com.vellatec.platform.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public class BaseFragment extends Fragment {

    protected FragmentActivity mActivity = null;
    protected Resources resources = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity stays null until this runs, so goActivity and resources must not be used
        // before onCreate; it also needs the fragment to be attached already, or getActivity has
        // no activity to return.
        mActivity = getActivity();
        resources = mActivity.getResources();
    }

    protected void goActivity(Class<?> cls) {
        Intent intent = new Intent(mActivity, cls);
        startActivity(intent);
    }

    protected void goActivity(Class<?> cls, String key, int value) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    protected void goActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    protected void goActivity(Class<?> cls, String key, Serializable serializable) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra(key, serializable);
        startActivity(intent);
    }

}
