package com.mivoto.fit.mypage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;

/**
 * A text box for the user's feedback; Send hands the text to a mail app of the user's choice and
 * closes the screen. Nothing is sent while the box is empty.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText txtFeedback = findViewById(R.id.txtFeedback);
        findViewById(R.id.send).setOnClickListener(v -> {
            String text = txtFeedback.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.mypage_feedback));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(R.string.mypage_send)));
            finish();
        });
    }
}
