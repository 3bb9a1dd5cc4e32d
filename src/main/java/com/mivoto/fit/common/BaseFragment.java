/*
 * Fragment whose getContext returns the host activity recorded at attach, and the application
 * instance before that.
 */
package com.mivoto.fit.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    private Activity hostActivity ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = getActivity();

    }

    @Override
    public Context getContext() {
        return hostActivity!=null?hostActivity: MyApplication.getInstance();
    }
}
