package jedi.cabbagesdk.module.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garmevik.jedigames.platform.GarmeVikRESFinder;
import jedi.cabbagesdk.module.CabbageSDK;

/**
 * The backend's web pay page (extra "url"). The page ends on cabbage://pay_result?code=..&order_no=..,
 * whose code reaches the game through CabbageSDK.doCpPayCallback; leaving with back cancels.
 */
public class CabbageWebView extends Activity {
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(this, "layout", "garmevik_activity_webview"));
        WebView webView = findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"cabbage".equals(uri.getScheme())) {
                    return false;
                }
                int code;
                try {
                    code = Integer.parseInt(uri.getQueryParameter("code"));
                } catch (NumberFormatException e) {
                    code = -1;
                }
                answer(code, uri.getQueryParameter("order_no"));
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void answer(int code, String info) {
        if (!answered) {
            answered = true;
            CabbageSDK.getsInst().doCpPayCallback(code, info);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(-1, "支付取消");
    }
}
