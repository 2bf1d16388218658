package garmevik.jedigames.platform;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web pay page (extra "url"). The page ends on garmevik://pay_result?code=..&order_no=..,
 * whose code reaches the game's pay callback; leaving the page with back cancels the pay.
 */
public class GarmeVikWebView extends Activity {
    private boolean answered;

    /** the scheme the pay page ends on */
    protected String resultScheme() {
        return "garmevik";
    }

    /** hands the pay result on */
    protected void deliver(int code, String info) {
        GarmeVikPlatform.getInstance().doCpPayCallback(code, info);
    }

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
                if (!resultScheme().equals(uri.getScheme())) {
                    return false;
                }
                answer(parseCode(uri.getQueryParameter("code")), uri.getQueryParameter("order_no"));
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void answer(int code, String info) {
        if (!answered) {
            answered = true;
            deliver(code, info);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(-1, "支付取消");
    }
}
