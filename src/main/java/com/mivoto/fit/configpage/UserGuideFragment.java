/*
 * Shows one guide page chosen by the type and page that newInstance stores in its arguments.
 * onCreateView binds the views, reads both numbers back and fills the title, text and image; only
 * type 0 has content here, and other types keep the layout as inflated. The finish label closes
 * the hosting activity, and onDestroyView releases the bindings.
 */
package com.mivoto.fit.configpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.R;

public class UserGuideFragment extends Fragment {
    Unbinder unbinder;
    public int type;
    private int page;

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtDesp)
    TextView txtDesp;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.txtFinish)
    TextView txtFinish;

    /**
     * The values go into the arguments rather than fields, so they are there again when the
     * fragment is recreated.
     */
    public static UserGuideFragment newInstance(int type, int page) {
        UserGuideFragment fragment = new UserGuideFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("page", page);
        fragment.setArguments(b);
        return fragment;
    }

    private void onFinishClick(View view) {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userguide, null);
        unbinder = ButterKnife.bind(this, view);
        // The arguments must come from newInstance. getSerializable returns the boxed value stored
        // by putInt, and the cast unboxes it.
        type = (int) getArguments().getSerializable("type");
        page = (int) getArguments().getSerializable("page");
        txtFinish.setOnClickListener(this::onFinishClick);
        switch (type) {
            case 0:
                // Page 0 hides the finish label and page 1 shows it, so only the last of type 0's
                // two pages can close the guide.
                if (page == 0) {
                    txtTitle.setText(getString(R.string.singleClick));
                    txtDesp.setText(getString(R.string.fun1));
                    ivBg.setBackgroundResource(R.mipmap.shoubiaotishitu);
                    txtFinish.setVisibility(View.GONE);
                } else if (page == 1) {
                    txtFinish.setVisibility(View.VISIBLE);
                    txtTitle.setText(getString(R.string.longClick));
                    txtDesp.setText(getString(R.string.fun2));
                    ivBg.setBackgroundResource(R.mipmap.shoubiaozhishitu1);
                }
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
