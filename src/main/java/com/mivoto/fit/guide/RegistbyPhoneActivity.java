/*
 * Screen that shows a phone number passed in by the launching intent and takes a password for it.
 * A checkbox switches the password field between masked and plain text, and the register button
 * checks the password's length.
 */
package com.mivoto.fit.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.utils.Utils;

public class RegistbyPhoneActivity extends BaseActivity{
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.cheques_check)
    CheckBox cheques_check;
    /**
     * Holds the "phone" intent extra, which is null when the launching intent carries no such
     * extra.
     */
    String phone="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registby_phone);
        // Binding must follow setContentView so the annotated fields find their views; every later
        // use of those fields depends on it.
        ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        phone = getIntent().getStringExtra("phone");
        tv_phone.setText(phone);
        setupPasswordToggle();
    }

    private void setupPasswordToggle() {
        cheques_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A checked box masks the text and an unchecked box shows it in plain form.
                if (isChecked) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Keeps the cursor after the last character, so typing goes on at the end after
                // each switch.
                et_password.setSelection(et_password.getText().length());
            }
        });
    }

    @OnClick({ R.id.bt_regist })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_regist:
                String pass=et_password.getText().toString().trim();
                // Length counts after trimming: "  abc12  " becomes five characters and is
                // rejected, as is an empty entry or one of 17 characters.
                if (TextUtils.isEmpty(pass) || pass.length() < 6 || pass.length() > 16){
                    Utils.showToast(RegistbyPhoneActivity.this, getString(R.string.pwd));
                    return;
                }
                break;
        }
    }
}
