/*
 * Runs the live body-fat scale page: it connects to a Bluetooth scale through the Mengii SDK,
 * shows readings as they arrive, and keeps the last full result. onCreateView binds the views,
 * shows any measurement saved in preferences, then startScan builds the scale user from the stored
 * profile, registers a listener and starts scanning. The listener connects to a found device,
 * turns the ruler and weight text on each changing or stable weight, and on a body result saves
 * the measurement and passes it to showWeight. showWeight fills every tile, stores the metric
 * values in fields that the tile click handlers send to EletricAnalyse, and posts an EventBus
 * update. The connected flag, set and cleared by the listener, is shared with onDeviceFound and
 * setUserVisibleHint to decide whether to scan.
 */
package com.mivoto.fit.homepage.eletric;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mivoto.fit.R;
import com.mivoto.fit.entity.MDevice;
import com.mivoto.fit.eventbus.EletricUpdate;
import com.mivoto.fit.utils.Conversion;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.RoateView;
import com.mengii.scale.api.MengiiSDK;
import com.mengii.scale.api.OnMengiiScaleListener;
import com.mengii.scale.model.MUser;
import com.mengii.scale.model.MWeight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class EletricFragment extends Fragment {

     /**
      * Set in onCreateView and used in onDestroyView to release the bound views.
      */
     Unbinder unbinder;
     @BindView(R.id.ruleProgress)        RoateView ruleProgress;
     @BindView(R.id.txtWeight)           TextView txtWeight;

    @BindView(R.id.txtBFRValue)       TextView   txtBFRValue;
    @BindView(R.id.ivBFR)             ImageView  ivBFR;
    @BindView(R.id.ivBMI)             ImageView  ivBMI;
    @BindView(R.id.txtBMIValue)       TextView   txtBMIValue;
    @BindView(R.id.txtUVI)            TextView   txtUVI;
    @BindView(R.id.txtTSR)            TextView   txtTSR;
    @BindView(R.id.txtProtein)        TextView   txtProtein;
    @BindView(R.id.txtBMR)            TextView   txtBMR;
    @BindView(R.id.txtMuscle)         TextView   txtMuscle;
    @BindView(R.id.txtSkeleton)       TextView   txtSkeleton;
    @BindView(R.id.ivUVI)             ImageView  ivUVI;
    @BindView(R.id.ivTSR)             ImageView  ivTSR;
    @BindView(R.id.ivProtein)         ImageView  ivProtein;

    @BindView(R.id.ivBMR)             ImageView  ivBMR;
    @BindView(R.id.ivMuscle)          ImageView  ivMuscle;
    @BindView(R.id.ivSkeleton)        ImageView  ivSkeleton;

    @BindView(R.id.rlNZ)              RelativeLayout  rlNZ;
    @BindView(R.id.rlTSR)             RelativeLayout  rlTSR;
    @BindView(R.id.rlPRotein)         RelativeLayout  rlPRotein;
    @BindView(R.id.rlBMR)             RelativeLayout  rlBMR;
    @BindView(R.id.rlMuscle)          RelativeLayout  rlMuscle;
    @BindView(R.id.rlSkeleton)        RelativeLayout  rlSkeleton;

    /**
     * Latest metrics from showWeight; they stay 0 until a measurement is shown, and each tile
     * click sends one of them to the detail page.
     */
    float visFat ,water,protein,muscle,bone;
    int bmr;
    MySharedPf prefs;

    private MUser user;
    /**
     * Records each found scale once, matched by Bluetooth address.
     */
    private List<MDevice> devices = new ArrayList<>();
    final String tag = EletricFragment.class.getSimpleName();
    Random    random = new Random();


    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * Shows the measurement that onBodyResult last serialized under "eletric_MWeight", so the page
     * has data before any new reading; if nothing is stored or the string does not convert, the
     * tiles are left as they are.
     */
    private void loadSavedWeight(){
        String str = prefs.getString("eletric_MWeight");
        MWeight weight = (MWeight) Conversion.stringToObject(str);
        if(weight!=null) {
            showWeight(weight);
        }
    }

    /**
     * Set by onConnected and cleared by onDisconnected; while true, device reports are ignored and
     * visibility changes neither start nor stop scanning.
     */
    boolean connected = false;
    /**
     * One decimal place, so 65.83 is shown as "65.8".
     */
    DecimalFormat format = new DecimalFormat("0.0");
    /**
     * Runs on every onCreateView, so the SDK is initialized and given a new listener and user each
     * time the view is created.
     */
    private void startScan(){
        // Build the scale user from the stored profile
        String sex = MySharedPf.getInstance(getContext()).getString("sex","男");
        String birth = prefs.getString("birth", "1995-02-01");
        // Only the year part is used, so the age is the current year minus the birth year,
        // whatever the month and day; the default string gives the current year minus 1995.
        String[] arr = birth.split("-");
        String year = String.valueOf(arr[0]);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int age = currentYear - Integer.valueOf(year);
        int heightType = prefs.getInt("heightType", 1);
        int height;
        // heightType 0 means the stored height is converted from feet to centimetres first; any
        // other value reads it as centimetres, defaulting to "170". Either way the text must parse
        // as an integer.
        if (heightType == 0) {
            height = Integer.valueOf(Utils.feetToCm(prefs.getString("height")));
        } else {
            height = Integer.valueOf(prefs.getString("height","170"));
        }

        user = new MUser();
        user.setAge(age);
        user.setHeight(height);
        // A stored sex equal to the default value maps to 0, any other value to 1.
        user.setSex(sex.equals("男") ? 0 : 1);
        user.setUnit(1);

        MengiiSDK.getInstance().init(getContext(), new OnMengiiScaleListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                Log.d(tag,"onDeviceFound--->>> address="+device.getAddress());

                // Once onConnected has set connected, further reports are ignored until onDisconnected clears it.
                if(connected)return;

                boolean isExist = false;
               // A linear search by address; on a match the device is not added again.
               if(devices.size()!=0){
                   for(MDevice d: devices) {
                       if (d.getAddress().equals(device.getAddress())) {
                           isExist = true;
                           break;
                       }
                   }
               }
               if(!isExist) {
                   Log.d(tag,"onDeviceFound--->>> address="+device.getAddress());
                   devices.add(new MDevice(device.getName(),device.getAddress(),device));
               }


                // Every report taken while not connected stops the scan and connects to that
                // device, whether or not it was already in the list.
                MengiiSDK.getInstance().stopScan();
                Utils.showToast(getContext(),  getString(R.string.startConnBodyFatSaid));
                MengiiSDK.getInstance().connect(device);
            }

            @Override
            public void onConnected(BluetoothDevice device) {
                Utils.showToast(getContext(),  getString(R.string.HaveConnBodyFatSaid));
                connected = true;
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
                // The disconnect toast appears only while the app is in the foreground, but the
                // flag is cleared in every case.
                if(!Utils.isBackground(getContext())) {
                    Utils.showToast(getContext(), getContext().getResources().getString(R.string.BodyFatSaidDisconn));
                }
                connected = false;
            }

            @Override
            public void onWeightChanged(float weight, float precision, int logType, float bodyFatSmall, float bodyAccSmall) {
                // The ruler turns by whole kilograms, so 65.8 kg turns it to 65. The views are
                // gone (null) while the pager has taken the page out and the scale still reports.
                if (ruleProgress != null) {
                    // Both weight callbacks turn the ruler by whole kilograms, dropping the
                    // fraction.
                    ruleProgress.setRoate((int) weight);
                    txtWeight.setText(format.format(weight)+"kg");
                }
                // Keep the latest weight reading
                prefs.setFloat("eletric_weight",weight);
            }

            @Override
            public void onWeightStable(float weight, float precision, int logType) {
                // Same one-decimal pattern as the shared format field.
                DecimalFormat df = new DecimalFormat("0.0");
                if (ruleProgress != null) {
                    ruleProgress.setRoate((int) weight);
                    txtWeight.setText(df.format(weight)+"kg");
                }

                // Hand the user profile to the scale for the body composition result
                MengiiSDK.getInstance().setUser(user);
            }

            @Override
            public void onBodyResult(float weight, float precision, int logType, MWeight weightData) {
                // Persist and show the full measurement; without views it shows when they are
                // created again (loadSavedWeight).
                prefs.setString("eletric_MWeight", Conversion.objectToString(weightData));
                // ButterKnife binds and clears all the views together, so a null weight text means
                // every view is gone and the result waits in preferences for loadSavedWeight.
                if (txtWeight != null) {
                    showWeight(weightData);
                }
            }

            // The overloads that carry a device are left empty, so only the device-less callbacks
            // drive this page.
            @Override
            public void onWeightStable(BluetoothDevice device, float weight, float precision, int logType) {
            }

            @Override
            public void onWeightChanged(BluetoothDevice device, float weight, float precision, int logType, float bodyFatSmall, float bodyAccSmall) {
            }

            @Override
            public void onBodyResult(BluetoothDevice device, float weight, float precision, int logType, MWeight weightData) {
            }

            // Scanning and disconnecting are started here when the SDK asks for them.
            @Override
            public void onScanRequest() {
                MengiiSDK.getInstance().startScan();
            }

            @Override
            public void onDisconnectRequest() {
                MengiiSDK.getInstance().disconnect();
            }

            @Override
            public void c() {
            }
        });
        // The user is set before the first scan and set again on each stable weight.
        MengiiSDK.getInstance().setUser(user);
        MengiiSDK.getInstance().startScan();
        Log.d("EletricFragment"," startScan");
    }

    /**
     * Every view it writes must be bound; callers outside onCreateView check that first.
     */
    void showWeight(MWeight weight){
        txtWeight.setText(format.format(weight.getWeight())+"kg");
        ruleProgress.setRoate((int) weight.getWeight());

        txtBFRValue.setText(format.format(weight.getFat())+"%");
        txtBMIValue.setText(format.format(weight.getBmi()));
        txtUVI.setText(format.format(weight.getVisFat()));
        txtTSR.setText(format.format(weight.getWater())+"%");
        txtProtein.setText(format.format(weight.getProtein())+"%");
        txtBMR.setText(weight.getBmr()+ getString(R.string.calo));
        txtMuscle.setText(format.format(weight.getMuscle())+"%");
        txtSkeleton.setText(format.format(weight.getBone())+"kg");

        ivBMI.setVisibility(View.VISIBLE);
        ivBFR.setVisibility(View.VISIBLE);
        // BMI bands: below 18.5 is low, 18.5 up to but not including 25 is normal, 25 and above is
        // high, so 24.9 is normal and 25.0 is high.
        if (weight.getBmi() >= 18.5 && weight.getBmi() < 25) {
            ivBMI.setBackgroundResource(R.mipmap.body_normal);
        } else if (weight.getBmi() < 18.5) {
            ivBMI.setBackgroundResource(R.mipmap.body_low);
        } else {
            ivBMI.setBackgroundResource(R.mipmap.body_high);
        }


       // Body fat bands: below 14 is low, 14 up to but not including 23 is normal, 23 and above is
       // high.
       if(weight.getFat()<14) {
           ivBFR.setBackgroundResource(R.mipmap.body_low);
       }else if(weight.getFat()>=14&&weight.getFat()<23) {
            ivBFR.setBackgroundResource(R.mipmap.body_normal);
        }else {
           ivBFR.setBackgroundResource(R.mipmap.body_high);
       }

       visFat = weight.getVisFat();//内脏脂肪
        water = weight.getWater(); //身体水分
        protein = weight.getProtein(); //蛋白质
        bmr = weight.getBmr();
        muscle = weight.getMuscle();
        bone = weight.getBone();

        // Each dial's rotation in degrees is 2.4 times the progress that the matching click
        // handler sends, so a full progress of 100 turns it 240 degrees; a muscle value of 50
        // gives progress 50 and a rotation of about 120, cut to an int.
        ivUVI.setRotation( (int) (weight.getVisFat()*100.0F*2.4*2.0/7.5));
        ivTSR.setRotation( (int) (weight.getWater()*2.4*100.0/90.0));
        ivProtein.setRotation((int) (weight.getProtein()*2.4*3.5));

        ivBMR.setRotation( (int) (weight.getBmr()*100*2.4/2800.0));
        ivMuscle.setRotation( (int) (2.4*weight.getMuscle()));
        ivSkeleton.setRotation( (int) (2.4*weight.getBone()*100/6));

        // The int bmr is widened to float for storage.
        prefs.setFloat("bmr",weight.getBmr());
        prefs.setFloat("muscle",weight.getMuscle());


        // Posted after every shown measurement, including one loaded from preferences, so any
        // subscriber can refresh.
        EventBus.getDefault().post(new EletricUpdate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eletric,null);
        // Set before loadSavedWeight and startScan, since both read preferences through it.
        prefs = MySharedPf.getInstance(getContext());
        // Binding comes before loadSavedWeight because showWeight writes straight to the bound
        // views.
        unbinder = ButterKnife.bind(this,view);
        loadSavedWeight();

        Log.d(tag,"onCreateView");

        startScan();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null while the SDK listener can still call back, which
        // is why the callbacks check views for null.
        unbinder.unbind();
        Log.d(tag,"onDestroyView");
    }

    @OnClick(R.id.rlNZ)
    public void clickNZ(){
         // Each tile opens the detail page with its type key (1 to 6), the value as text (3.0
         // becomes "3.0") and an int progress.
         Intent intent = new Intent(getActivity(),EletricAnalyse.class);
         intent.putExtra("type",1);
         intent.putExtra("value",""+visFat);
         // Visceral fat 3 gives 3*100*2/7.5 = 80, the percent its dial shows.
         intent.putExtra("progress",(int) (visFat*100.0F*2.0/7.5));

         startActivity(intent);
    }
    @OnClick(R.id.rlTSR)
    public void clickTSR(){
        Intent intent = new Intent(getActivity(),EletricAnalyse.class);
        intent.putExtra("type",2);
        intent.putExtra("value",""+water);
        // Water 60 gives 6000/90 = 66.67, cut to 66.
        intent.putExtra("progress",(int) (water*100.0F/90.0F));
        startActivity(intent);
    }

    @OnClick(R.id.rlPRotein)
    public void clickProtein(){
        Intent intent = new Intent(getActivity(),EletricAnalyse.class);
        intent.putExtra("type",3);
        intent.putExtra("value",""+protein);
        // Protein 20 gives a progress of 70.
        intent.putExtra("progress",(int)(protein*3.5));
        startActivity(intent);
    }

    @OnClick(R.id.rlBMR)
    public void clickBMR(){
        Intent intent = new Intent(getActivity(),EletricAnalyse.class);
        intent.putExtra("type",4);
        intent.putExtra("value",""+bmr);
        // All int arithmetic: 1500*100/2800 = 150000/2800, cut to 53.
        intent.putExtra("progress",(bmr*100/2800));


        startActivity(intent);
    }

    @OnClick(R.id.rlMuscle)
    public void clickMuscle(){
        Intent intent = new Intent(getActivity(),EletricAnalyse.class);
        intent.putExtra("type",5);
        intent.putExtra("value",""+muscle);
        // The muscle value itself, truncated, is the progress, so 45.6 gives 45; type 5 also
        // switches the detail page to its muscle layout.
        intent.putExtra("progress",(int)muscle);
        startActivity(intent);
    }

    @OnClick(R.id.rlSkeleton)
    public void clickSkeleton(){
        Intent intent = new Intent(getActivity(),EletricAnalyse.class);
        intent.putExtra("type",6);
        intent.putExtra("value",""+bone);
        // Bone 3.0 gives 300/6 = 50.
        intent.putExtra("progress",(int)(100*bone/6));
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While connected, neither call is made. When not connected, becoming visible calls startScan()
        // and becoming hidden calls stopScan().
        if(isVisibleToUser&&!connected){
            MengiiSDK.getInstance().startScan();
        }else if(!connected){
            MengiiSDK.getInstance().stopScan();
        }
    }
}
