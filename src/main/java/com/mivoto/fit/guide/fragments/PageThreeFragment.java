/*
 * Fragment that only inflates fragment_guidethree and returns it as its view; it keeps no state
 * and handles no input.
 */
package com.mivoto.fit.guide.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoto.fit.R;

public class PageThreeFragment extends Fragment {

    /**
     * With a null root the layout's own root layout params are dropped and container goes unused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initializing the layout to our View
        return LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_guidethree,null);
    }

}
