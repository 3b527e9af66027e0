package com.weldatra.paysdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.paysdk.utils.MCLog;

/**
 * 网页支付页面: shows the extra "url". When the page goes to an address carrying a payResult
 * query parameter (the pay site's return address), it returns that value as the extra
 * "payResult" and closes; back closes it with no payResult.
 */
public class JZYXWebView extends Activity {
    private static final String TAG = "JZYXWebView";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return returnPayResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                returnPayResult(url);
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        MCLog.d(TAG, "url: " + url);
        webView.loadUrl(url);
    }

    /**
     * Closes with the payResult of url when url carries one.
     */
    private boolean returnPayResult(String url) {
        Uri uri = Uri.parse(url);
        String payResult = uri.isHierarchical() ? uri.getQueryParameter("payResult") : null;
        if (payResult == null || isFinishing()) {
            return false;
        }
        MCLog.d(TAG, "payResult: " + payResult);
        Intent data = new Intent();
        data.putExtra("payResult", payResult);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
