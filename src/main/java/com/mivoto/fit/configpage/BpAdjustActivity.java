/*
 * Lets the user calibrate blood pressure on a connected device in one of two ways: by typing exact
 * systolic and diastolic values, or by picking a grade from a list. Both paths store the choice in
 * MySharedPf and send a systolic value with the cached heart rate through HardSdk.sendBpAdjust.
 * The stored grade decides what the two text fields show: -1 means exact values, and any other
 * value indexes the bpGradeType string array. The activity registers for HardSdk callbacks in
 * onCreate and unregisters in onDestroy, but its callback methods are empty.
 */
package com.mivoto.fit.configpage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.main.presenter.HeartRatePersenter;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.view.BpAdjustDialog;

public class BpAdjustActivity extends BaseActivity implements IHardSdkCallback{

    @BindView(R.id.txtSbpValue)
    TextView txtSbpValue;
    @BindView(R.id.txtDbpValue)
    TextView txtDbpValue;
    @BindView(R.id.precisionAdjust)
    Button precisionAdjust;
    @BindView(R.id.bpGradeAdjust)
    Button bpGradeAdjust;
    MySharedPf prefs;
    /**
     * Read once at creation and used only to seed the heart rate cached in prefs.
     */
    private int heartRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_adjust);
        ButterKnife.bind(this);

        prefs = MySharedPf.getInstance(getApplicationContext());

        HardSdk.getInstance().registerCallback(this);

        heartRate = HeartRatePersenter.getInstance(MyApplication.getAppContext()).getLatestHeartRate();
        // A reading of 0 is not cached, so the heart rate already stored in prefs stays, and every
        // later sendBpAdjust call reads that stored value.
        if(heartRate != 0){
            prefs.setLatestHeart(heartRate);
        }


        refreshBpValues();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so this activity is no longer registered once
        // it is destroyed.
        HardSdk.getInstance().unregisterCallback(this);
    }

    /**
     * With grade -1 both fields show the stored exact values. Otherwise the grade is an index into
     * bpGradeType and the same label appears in both fields; for example, grade 2 shows the third
     * entry twice. A grade outside the array's range would throw here.
     */
    private void refreshBpValues() {
        if(prefs.getBpGrade() == -1){
            txtSbpValue.setText(prefs.getAdjustSbp() + "");
            txtDbpValue.setText(prefs.getAdjustDbp() + "");
        }else{
            String[] bpGradeArr = getResources().getStringArray(R.array.bpGradeType);
            txtSbpValue.setText(bpGradeArr[prefs.getBpGrade()] + "");
            txtDbpValue.setText(bpGradeArr[prefs.getBpGrade()] + "");
        }
    }

    @OnClick(R.id.precisionAdjust)
    public void precisionAdjust(){
        // The dialog starts from the stored values, and onAdjust receives the user's entries as
        // strings.
        BpAdjustDialog bpAdjustDialog = new BpAdjustDialog(BpAdjustActivity.this, prefs.getAdjustSbp(), prefs.getAdjustDbp(), new BpAdjustDialog.BpAdjustInf() {
            @Override
            public void onAdjust(String adjustSbpGoal, String mAdjustDbp) {
                // The fields show the entries exactly as typed, empty ones included, before
                // anything is stored.
                txtDbpValue.setText(mAdjustDbp);
                txtSbpValue.setText(adjustSbpGoal);

                // Only a non-empty systolic entry is stored, and it also switches the screen to
                // exact mode by setting the grade to -1. A non-numeric string makes
                // Integer.valueOf throw NumberFormatException.
                if(!TextUtils.isEmpty(adjustSbpGoal)){
                    prefs.setAdjustSbp(Integer.valueOf(adjustSbpGoal));
                    prefs.setBpGrade(-1);
                }
                // The diastolic value is stored for display only and is not part of the command
                // sent below.
                if(!TextUtils.isEmpty(mAdjustDbp)){
                    prefs.setAdjustDbp(Integer.valueOf(mAdjustDbp));
                }

                // Sends the stored systolic value, so an empty entry resends the previous one,
                // paired with the cached heart rate.
                HardSdk.getInstance().sendBpAdjust(prefs.getAdjustSbp(), prefs.getLastestHeart());
            }
        });
        bpAdjustDialog.show();
    }

    @OnClick(R.id.bpGradeAdjust)
    public void gradeAdjust(){
        showBpGradeDialog();
    }

    /**
     * Shows the grade list with the stored grade pre-checked, where -1 checks no item, and sends
     * the mapped systolic value only when the user confirms.
     */
    private void showBpGradeDialog() {
        final String[] bpGradeArr = getResources().getStringArray(R.array.bpGradeType);
        // the positive button reports its own id, so the checked item is kept here
        final int[] checkedGrade = {prefs.getBpGrade()};

        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(BpAdjustActivity.this, 2);
        singleChoiceDialog.setTitle(getString(R.string.bpGradeAdjust));

        singleChoiceDialog.setSingleChoiceItems(bpGradeArr, prefs.getBpGrade(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap only updates the pending choice; nothing is sent until the
                        // positive button is pressed.
                        checkedGrade[0] = which;
                    }
                });
        singleChoiceDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("BpGrade", "----------------------: " + which);
                int grade = checkedGrade[0];
                // Grades 0 to 4 map to systolic values 90, 100, 120, 140 and 160, so the third
                // item (index 2) sends 120. If no item was tapped and the stored grade is -1,
                // nothing is sent.
                switch (grade){
                    case 0:
                        HardSdk.getInstance().sendBpAdjust(90, prefs.getLastestHeart());
                        break;
                    case 1:
                        HardSdk.getInstance().sendBpAdjust(100, prefs.getLastestHeart());
                        break;
                    case 2:
                        HardSdk.getInstance().sendBpAdjust(120, prefs.getLastestHeart());
                        break;
                    case 3:
                        HardSdk.getInstance().sendBpAdjust(140, prefs.getLastestHeart());
                        break;
                    case 4:
                        HardSdk.getInstance().sendBpAdjust(160, prefs.getLastestHeart());
                        break;
                     default:
                         break;
                }
                // The grade is stored whichever case ran, including when no command was sent.
                prefs.setBpGrade(grade);
            }
        });
        singleChoiceDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleChoiceDialog.create().show();
    }

    /**
     * The four device callbacks are required by IHardSdkCallback but left empty, because this
     * screen only sends to the device.
     */
    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    @Override
    public void onSensorIntData(int adjustCode, int adjustRet) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    @Override
    public void onSensorEvent(int event, boolean success, Object data) {

    }
}
