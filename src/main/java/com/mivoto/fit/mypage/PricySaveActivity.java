/*
 * Shows a web page in a WebView, choosing between two fixed addresses by the language of the
 * device locale: "zh", compared without case, gets one page and every other language gets the
 * other. JavaScript is enabled, load errors appear as a toast carrying the WebView's description,
 * and progress callbacks do nothing. onCreate binds views before setupWebView because setupWebView
 * uses the webview field.
 */
package com.mivoto.fit.mypage;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.utils.Utils;

public class PricySaveActivity extends BaseActivity {

    /**
     * web 页显示
     */
    @BindView(R.id.webview)
    WebView webview;



    private void setupWebView() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast text is "Oh no! " followed by the WebView's error description.
                Utils.showToast(getApplicationContext(), "Oh no! " + description);
            }
        });

        // getLanguage returns the bare language code, such as "zh" or "en".
        String language = getResources().getConfiguration().locale.getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            webview.loadUrl("http://app.example:8090/about/readfityszccn.html");
        } else {
            webview.loadUrl("http://app.example:8090/about/readfityszcen.html");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_save);
        ButterKnife.bind(this);
        setupWebView();
    }

}
