package com.mivoto.fit.homepage.watch;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.common.SetItemView;
import com.mivoto.fit.eventbus.EletricUpdate;
import com.mivoto.fit.eventbus.InchChange;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.eventbus.UpdateUI;
import com.mivoto.fit.homepage.step.HomePersenter;
import com.mivoto.fit.homepage.step.SportPlanActivity;
import com.mivoto.fit.homepage.step.SportPlanListActivity;
import com.mivoto.fit.homepage.step.StepStaticActivity;
import com.mivoto.fit.homepage.step.WatchSportActivity;
import com.mivoto.fit.homepage.step.WatchSportAnalyseActivity;
import com.mivoto.fit.homepage.step.view.StepProgressBar;
import com.mivoto.fit.manager.StepStatisticManage;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.MyTextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RopeFragment extends Fragment implements View.OnClickListener,IHardSdkCallback{

    Unbinder unbinder;
    @BindView(R.id.labelTitle)
    TextView labelTitle;
    @BindView(R.id.sportType)
    ImageButton mRunningIv;
    @BindView(R.id.txtStep)
    MyTextView txtStep;
    @BindView(R.id.txtCal)
    MyTextView txtCal;
    @BindView(R.id.txtDistance)
    MyTextView txtDistance;

    @BindView(R.id.rlClock)
    RelativeLayout rlClock;

    @BindView(R.id.llCalo)
    LinearLayout llCalo;
    @BindView(R.id.ivBMR)
    TextView ivBMR;
    @BindView(R.id.txtBMR)
    TextView txtBMR;
    @BindView(R.id.ivMuscle)
    TextView ivMuscle;

    @BindView(R.id.txtSportTime)
    TextView txtSportTime;
    @BindView(R.id.itemAnalyse)
    SetItemView itemAnalyse;

    @BindView(R.id.txtCountUnit)
    TextView txtCountUnit;
    @BindView(R.id.txtBpmUnit)
    TextView txtBpmUnit;

    StepStatisticManage statisticManage;
    @BindView(R.id.planItemView)
    SetItemView planItemView;

    HomePersenter presenter;

    StepProgressBar stepProgressBar;
    int watchPlanGoal;

    SwipeRefreshLayout refreshLayout;
    MySharedPf sharedPf;
    private static final String TAG="RopeFragment";

    public int sportMode=1;
    boolean viewReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_rope,null);

        EventBus.getDefault().register(this);
        refreshLayout= view.findViewById(R.id.swiperefreshlayout);
        sharedPf=MySharedPf.getInstance(getContext());
        stepProgressBar= view.findViewById(R.id.stepProgressBar);
        statisticManage=StepStatisticManage.getInstance(getContext());
        presenter = HomePersenter.getInstance(getContext());
        watchPlanGoal=sharedPf.getWatchPlanGoal();
        unbinder= ButterKnife.bind(this,view);
        viewReady=true;
        HardSdk.getInstance().registerCallback(this);
        Log.d(TAG, " onCreateView");
        setupListeners();
        refreshData();
        refreshCalorieViews();
        updateLabels(sharedPf.getDeviceType());
        return view;
    }


    private void updateLabels(int mode) {
        if (!viewReady)
            return;
        switch (mode) {
            case 3:
                labelTitle.setText(getString(R.string.hulaquanLable));
                txtBpmUnit.setText("BPM");
                txtCountUnit.setText(getString(R.string.hulaquan));
                break;
            case 4:
                labelTitle.setText(getString(R.string.yalingLable));
                txtBpmUnit.setText("BPM");
                txtCountUnit.setText(getString(R.string.counts));
                break;
            case 5:
                labelTitle.setText(getString(R.string.shaDaiLable));
                txtBpmUnit.setText("BPM");
                txtCountUnit.setText(getString(R.string.counts));
                break;
            case 6:
                labelTitle.setText(getString(R.string.tiaoshengLable));
                txtCountUnit.setText(getString(R.string.counts));
                break;
        }
        txtBpmUnit.setText("BPM");
    }

    private void setupListeners() {

        planItemView.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent intent;
                if (sharedPf.getDeviceType() > 2) {
                    intent = new Intent(getActivity(), SportPlanListActivity.class);
                }else {
                    intent = new Intent(getActivity(), SportPlanActivity.class);
                }
                startActivity(intent);
            }
        });

        itemAnalyse.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent intent=new Intent(getActivity(), WatchSportAnalyseActivity.class);
                startActivity(intent);

            }
        });


        refreshLayout.setProgressViewOffset(false,0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics()));
        refreshLayout.setColorSchemeResources(R.color.red_background_notselected,R.color.red_background_notselected,R.color.red_background_notselected,R.color.red_background_notselected);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!MyApplication.isSyncing&&MyApplication.isConnected){
                    EventBus.getDefault().post(new StepChangeNotify.SyncData());
                    return;
                }

                refreshLayout.setRefreshing(false);
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MyApplication.isSyncing)
                    return;
                Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshCalorieViews() {
        if (!viewReady)
            return;
        DecimalFormat df = new DecimalFormat("0.0");

        float bmr=MySharedPf.getInstance(getContext()).getFloat("bmr", 0.0f);
        float muscle=MySharedPf.getInstance(getContext()).getFloat("muscle", 0.0f);

        if (bmr < 1.0) {
            bmr=calculateBmr();
        }

        if (txtBMR!=null)
            txtBMR.setText(bmr + getString(R.string.cal));

        if (bmr>0){
            ivBMR.setVisibility(View.VISIBLE);
        }

        if (bmr<1290){
            ivBMR.setBackgroundResource(R.mipmap.yundongdi);
            ivBMR.setText(getString(R.string.litterlow));
        }else if (bmr>=1290&&bmr<1600){
            ivBMR.setBackgroundResource(R.mipmap.yundonghao);
            ivBMR.setText(getString(R.string.lianghao));
        }else {
            ivBMR.setBackgroundResource(R.mipmap.yundongduo);
            ivBMR.setText(getString(R.string.litterhigh));
        }

        if (txtSportTime!=null){
            if (presenter.getSportTime()==0)
                txtSportTime.setText("--");
            else
                txtSportTime.setText(presenter.getSportTime()+getString(R.string.minitue));
        }

    }

    private int calculateBmr() {
        String birth = MySharedPf.getInstance(getContext()).getString("birth", "1995-02-01");
        int birthYear = Integer.valueOf(String.valueOf(birth.split("-")[0]));
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int age = currentYear - birthYear;
        String sex = MySharedPf.getInstance(getContext()).getString("sex", "男");
        String height;
        String weight;

        int weightType=MySharedPf.getInstance(getContext()).getInt("weightType", 1);
        if (MySharedPf.getInstance(getContext()).getInt("heightType", 1) == 0) {
            height = MySharedPf.getInstance(getContext()).getString("height");
            height = Utils.feetToCm(height);
        } else {
            height = MySharedPf.getInstance(getContext()).getString("height", "172");
        }

        if (weightType == 0) {
            weight = MySharedPf.getInstance(getContext()).getString("weight");
            weight = Utils.poundToKg(weight);
        } else {
            weight = MySharedPf.getInstance(getContext()).getString("weight", "60.0");
        }

        int heightCm = Integer.valueOf(height);
        // weight is stored with a decimal part, e.g. "60.0"
        int weightKg = Float.valueOf(weight).intValue();
        double bmr;
        if (sex.equals("男")) {
            bmr = 13.7 * weightKg + 5 * heightCm - 6.8 * age + 66;
        } else {
            bmr = 9.6 * weightKg + 1.8 * heightCm - 4.7 * age + 655;
        }
        return (int) (float) bmr;
    }

    private void startAnimations() {
        if (!viewReady)
            return;
        ValueAnimator anim = ValueAnimator.ofInt(0, presenter.getCalorie());
        ValueAnimator animStep = ValueAnimator.ofInt(0, presenter.getStep());
        ValueAnimator animKilo = ValueAnimator.ofFloat(0, presenter.getDistance());
        stepProgressBar.setAniStep(presenter.getStep());

        int duration;
        if (!stepProgressBar.getIsOverOneFour()) {
            duration = 2000;
        } else {
            duration = 800;
        }

        anim.setDuration(duration);
        animStep.setDuration(duration);
        animKilo.setDuration(duration);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames may still come after onDestroyView's unbind has cleared the views.
                if (txtCal != null) txtCal.setText("" + animation.getAnimatedValue());
            }
        });

        animStep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (txtStep != null) txtStep.setText("" + animation.getAnimatedValue());
            }
        });


        DecimalFormat df = new DecimalFormat("0");
        animKilo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (txtDistance != null) txtDistance.setText(df.format(animation.getAnimatedValue()));

            }
        });

        anim.start();
        animStep.start();
        animKilo.start();
    }


    void refreshData()
    {
        try {
            presenter.loadData();
            stepProgressBar.setMax(sharedPf.getWatchPlanGoal());
            stepProgressBar.setAniStep(presenter.getStep());
            startAnimations();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, " onDestroyView");
        HardSdk.getInstance().unregisterCallback(this);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        viewReady=false;
    }

    @Subscribe
    public void onInfoChanged(InfoChanged event){
        watchPlanGoal=sharedPf.getWatchPlanGoal();
        stepProgressBar.setMax(watchPlanGoal);
        stepProgressBar.setAniStep(presenter.getStep());
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    boolean paused =false;
    boolean pendingRefresh=false;
    @Override
    public void onPause() {
        super.onPause();
        paused =true;
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused =false;
        if (pendingRefresh)
            handler.sendEmptyMessage(MSG_REFRESH);


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            paused =false;
            if (pendingRefresh)
                handler.sendEmptyMessage(MSG_REFRESH);
        }else {
            paused =true;
        }
    }



    @OnClick(R.id.rlClock)
    public void toStaticPage(){
        Intent intent=new Intent(getActivity(),StepStaticActivity.class);
        intent.putExtra("date", TimeUtil.getCurrentDate());
        startActivity(intent);
    }


    @OnClick(R.id.sportType)
    public void showSportType(){
        if (!MyApplication.isConnected) {
            Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
            return;
        }
        if (MyApplication.isSyncing){
            Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
            return;
        }
            Intent intent=new Intent(getContext(), WatchSportActivity.class);
            startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.sportType:
                break;
        }
    }


    final int MSG_REFRESH = 11;
    final int MSG_IDLE = 31;
    final int MSG_UPDATE_BMR=32;
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_REFRESH) {
                loadTodayData();
                pendingRefresh=false;
            } else if (msg.what == MSG_IDLE) {

            }else if (msg.what==MSG_UPDATE_BMR){
                refreshCalorieViews();
            }
        }
    };
    @Override
    public void onSensorIntData(int syncIndex, int total) {

    }
    @Override
    public void onSensorFloatData(int step, float calorie, int sportTime, boolean isFinished) {
        presenter.setStep(step);
        presenter.setCalorie(calorie);
        presenter.setCalorieValue((int) calorie);
        presenter.setSportTime(sportTime);
        pendingRefresh=true;
        if (paused)
            return;
        if(MyApplication.isSyncing){
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH,2000);
        }else {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }
    @Override
    public void onSensorEvent(int cmd, boolean success, Object obj) {
        switch (cmd) {
            // result carries the new sport mode
            case 300:
                int mode = (int) obj;
                updateLabels(mode);

                break;
            default:
                break;
        }
    }

    @Override
    public void onSensorArrayData(int totalRopeSkipping, int totalRopeSkipSportsTime, int setOfRopeSkipping, int[] ropeSkippingRawData, int[] minuteSportTime, int[] minuteSwitchRope)
    {
        presenter.setMinuteSwitchRope(minuteSwitchRope);
        presenter.setRopeSkippingRawData(ropeSkippingRawData);
        presenter.setMinuteSportTime(minuteSportTime);
        presenter.setTotalRopeSkipSportsTime(totalRopeSkipSportsTime);
        presenter.setTotalRopeSkipping(totalRopeSkipping);
        presenter.setRopeSkippingSets(setOfRopeSkipping);
        presenter.updateRopeSummary();
        presenter.updateSportTimeSummary();
        presenter.updateSwitchRopeSummary();
    }
    void loadTodayData(){
        startAnimations();
        if (MyApplication.isSyncing)
            return;
        Map<Integer, Integer> map = HardSdk.getInstance().getStepMapByDate(TimeUtil.getCurrentDate());
        presenter.setStepMap(map);
        presenter.refreshTodayStep();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backgroundSyncStatus(SyncStatus status) {
        if (status.isSync) {
            return;
        }
        refreshLayout.setRefreshing(false);
        presenter.setStepInfos(statisticManage.fetchStepInfo(TimeUtil.getCurrentDate(), MySharedPf.getInstance(getContext()).getDeviceType()));
        handler.sendEmptyMessage(MSG_UPDATE_BMR);
    }


    @Subscribe
    public void eletricUpdate(EletricUpdate eletricUpdate){
        refreshCalorieViews();
    }


    @Subscribe
    public void inchChange(InchChange inchChange){
        startAnimations();
    }

    @Subscribe
    public void zeroUpdate(UpdateUI updateUI)
    {
        refreshData();
    }
}
