/*
 * Profile page that shows stored height, weight, step goal, BMI, nickname and avatar, and opens
 * the settings screens from its rows. All figures come from MySharedPf and are redrawn by
 * refreshInfo after the view is created, on every resume, and whenever an InfoChanged event
 * arrives over EventBus. The EventBus registration and the ButterKnife bindings are made in
 * onCreateView and released in onDestroyView. The viewCreated flag stops visibility hints from
 * touching views before they exist. The goal and help rows are shown or hidden according to the
 * stored device factory and device type.
 */
package com.mivoto.fit.mypage.main.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.mivoto.fit.ProductNeed.entity.UserBean;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.configpage.main.view.LineItemView;
import com.mivoto.fit.entity.BaseObserver;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.mypage.AboutUsActivity;
import com.mivoto.fit.mypage.FeedBackActivity;
import com.mivoto.fit.mypage.MyGoalActivity;
import com.mivoto.fit.mypage.MyPersonalActivity;
import com.mivoto.fit.mypage.QuestionActivity;
import com.mivoto.fit.reactive.ReactiveExecutor;
import com.mivoto.fit.utils.Conversion;
import com.mivoto.fit.utils.FastBlurUtil;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MypageFragment extends BaseFragment {

    /**
     * Set only between onCreateView and onDestroyView; setUserVisibleHint checks it because it can
     * run while views are unbound.
     */
    boolean viewCreated;

    @BindView(R.id.logout)
    Button logout;

    @BindView(R.id.personItemView)
    LineItemView personItemView;

    @BindView(R.id.goalItemView)
    LineItemView goalItemView;

    @BindView(R.id.questionViewId)
    View questionViewId;

    @BindView(R.id.helpItemView)
    LineItemView questionItemView;

    @BindView(R.id.feedBackItemView)
    LineItemView feedBackItemView;

    @BindView(R.id.aboutItemView)
    LineItemView aboutItemView;

    /**
     * Obtained in onCreateView, so refreshInfo and calculateBmi must not run earlier.
     */
    MySharedPf sharedPf;

    @BindView(R.id.txtUserName)
    TextView txtUserName;

    @BindView(R.id.head)
    CircleImageView head;

    @BindView(R.id.rlHead)
    RelativeLayout rlHead;

    @BindView(R.id.tv_height)
    TextView tvHeight;

    @BindView(R.id.tv_weight)
    TextView tvWeight;

    @BindView(R.id.tv_goal)
    TextView tvGoal;

    @BindView(R.id.tv_bmi)
    TextView tvBmi;


    Unbinder unbinder;

    /**
     * Sets the isfirstrun flag back to true and closes the host activity; nothing else is cleared
     * here.
     */
    private void onLogoutClick(View view) {
        sharedPf.setBoolean("isfirstrun", true);
        getActivity().finish();
    }

    /**
     * Wires each row to its screen; the logout button goes through onLogoutClick.
     */
    private void initClickListeners() {
        //logout
        logout.setOnClickListener(view -> onLogoutClick(view));

        // Besides opening MyPersonalActivity, it posts a login request with the account of the
        // login settings (HttpImpl.LOGIN_EMAIL and LOGIN_PASSWORD). The request runs on an IO
        // thread and delivers on the main thread. Success shows a toast, and errors are printed
        // before BaseObserver handles them.
        personItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), MyPersonalActivity.class);
                startActivity(intent);
                HashMap map = new HashMap();
                map.put("email", System.getProperty(HttpImpl.LOGIN_EMAIL));
                map.put("password", System.getProperty(HttpImpl.LOGIN_PASSWORD));
                map.put("platform", "Android");
                map.put("userType", 0);
                HttpImpl.getInstance().login(new Gson().toJson(map))
                        .compose(ReactiveExecutor.ioToMainTransformer())
                        .subscribe(new BaseObserver(getContext()) {
                            protected void onUserSuccess(UserBean entity) {
                                Utils.showToast(getContext(),"成功啦");
                            }

                            @Override
                            public void onError(Throwable e){
                                e.printStackTrace();
                                super.onError(e);
                            }

                            @Override
                            protected void onHandleSuccess(Object o) {
                                // The casted response is routed to onUserSuccess, which only shows
                                // the toast.
                                onUserSuccess((UserBean) o);
                            }
                        });
            }
        });

        //target
        goalItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), MyGoalActivity.class);
                startActivity(intent);
            }
        });

        //aboutus
        aboutItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
//help
        questionItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                startActivity(intent);
            }
        });
//feedback
        feedBackItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads every displayed value from preferences, so calling it again after a change elsewhere
     * redraws the whole page.
     */
    private void refreshInfo() {

        // An unset heightType counts as metric here, so the cm suffix is used.
        if (sharedPf.getInt("heightType", 1) == 0)
            tvHeight.setText(sharedPf.getString("height") + "Inch");
        else
            tvHeight.setText(sharedPf.getString("height") + "cm");

        if (sharedPf.getInt("weightType", 1) == 0)
            tvWeight.setText(sharedPf.getString("weight") + "Lb");
        else
            tvWeight.setText(sharedPf.getString("weight") + "Kg");

        // With no stored goal, 10000 is shown.
        tvGoal.setText("" + sharedPf.getInt("target", 10000));
        tvBmi.setText(calculateBmi());
        txtUserName.setText(sharedPf.getString("nickname", "vistor"));
        // The photo is stored as a string and converted back to a bitmap. A blurred copy, radius
        // 100, becomes the header background behind the round avatar.
        String photo = MySharedPf.getInstance(getContext()).getString("headimage");
        String sex = MySharedPf.getInstance(getContext()).getString("sex", "男");
        if (photo != null) {
            Bitmap bitmap = Conversion.convertStringToBitmap(photo);
            head.setImageBitmap(bitmap);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), FastBlurUtil.doBlur(bitmap, 100, false));
            rlHead.setBackground(drawable);
        } else {
            // Without a photo, the avatar is picked by the stored sex: the default value selects
            // head_male and any other value selects head_female.
            if (sex.equals("男"))
                head.setImageResource(R.mipmap.head_male);
            else
                head.setImageResource(R.mipmap.head_female);
        }
    }


    /**
     * Converts imperial entries to metric through Utils, then divides kilograms by the square of
     * metres and formats the result to one decimal. Example: 170 cm and 60 kg give 60 / 2.89 =
     * 20.76, shown as 20.8.
     */
    public String calculateBmi() {

        int weightUnit = sharedPf.getInt("weightType", 1);
        int heightUnit = sharedPf.getInt("heightType", 1);
        String height;
        String weight;
        // With heightType 0 the stored string is treated as feet and inches and converted to
        // centimetres.
        if (heightUnit == 0)
            height = Utils.feetToCm(sharedPf.getString("height", "66'90\""));
        else
            height = sharedPf.getString("height", "170");

        if (weightUnit == 0)
            weight = Utils.poundToKg(sharedPf.getString("weight", "120"));
        else
            weight = sharedPf.getString("weight", "60");

        //保留小数后一位
        DecimalFormat df = new DecimalFormat("0.0");
        // Both strings must parse as numbers, or parseFloat throws.
        float fWeight = Float.parseFloat(weight);
        double fHeight = Float.parseFloat(height);
        // BMI divides by the height in metres squared
        double heightSquared = (fHeight / 100.0) * (fHeight / 100.0);

        // A height below 100 cm gives a squared value under 1. The divisor is then forced to 1.0,
        // so the result equals the weight, e.g. height 0 yields the weight itself.
        if ((int) heightSquared == 0) {
            heightSquared = 1.0;
        }
        float bmi = (float) (fWeight / heightSquared);
        return df.format(bmi);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The bindings are kept in unbinder so that onDestroyView can release them.
        View view = inflater.inflate(R.layout.fragment_mypage, null);
        unbinder = ButterKnife.bind(this, view);
        sharedPf = MySharedPf.getInstance(getContext());
        refreshInfo();
        initClickListeners();

        // Registered after the views are bound, so an InfoChanged delivery always finds views for
        // refreshInfo.
        EventBus.getDefault().register(this);
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the views, so viewCreated is cleared right after to block
        // setUserVisibleHint.
        unbinder.unbind();
        viewCreated = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshInfo();
        // When the stored factory equals the fixed tag, the goal row is hidden for device type
        // above 2, and the help row and its divider are always hidden. For any other factory the
        // help row and divider are shown.
        if ("ZNSB".equals(sharedPf.getDeviceFactory())) {
            if (sharedPf.getDeviceType() > 2) {
                goalItemView.setVisibility(View.GONE);
            } else {
                goalItemView.setVisibility(View.VISIBLE);
            }
            questionItemView.setVisibility(View.GONE);
            questionViewId.setVisibility(View.GONE);
        } else {
            questionItemView.setVisibility(View.VISIBLE);
            questionViewId.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats only the goal-row rule from onResume and leaves the help row untouched.
        if (isVisibleToUser && viewCreated) {
            if ("ZNSB".equals(sharedPf.getDeviceFactory())) {
                if (sharedPf.getDeviceType() > 2) {
                    goalItemView.setVisibility(View.GONE);
                } else {
                    goalItemView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Subscribe
    public void updateInfo(InfoChanged infoChanged) {
        refreshInfo();
    }


}
