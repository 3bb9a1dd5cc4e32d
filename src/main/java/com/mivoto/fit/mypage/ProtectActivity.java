/*
 * Shows a web page in a WebView, choosing between two fixed addresses by the language of the
 * device locale. A first language part of "zh", compared without case, loads one page and any
 * other language loads the other. JavaScript is enabled, load errors appear as a toast with the
 * WebView's description, and progress callbacks are ignored. onCreate binds views before calling
 * setupWebView, which uses webview.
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

public class ProtectActivity extends BaseActivity {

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
                Utils.showToast(getApplicationContext(), "Oh no! " + description);
            }
        });
        String language = getResources().getConfiguration().locale.getLanguage();
        // Only the part before the first underscore is compared; a bare code like "zh" splits into
        // the single element "zh".
        String[] languages = language.split("_");
        if ("zh".equalsIgnoreCase(languages[0])) {
            webview.loadUrl("http://app.example:8090/about/readfitsytkcn.html");
        } else {
            webview.loadUrl("http://app.example:8090/about/readfitsytken.html");
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_protect);
        ButterKnife.bind(this);
        setupWebView();

    }
}
