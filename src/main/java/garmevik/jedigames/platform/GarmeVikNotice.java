package garmevik.jedigames.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The notice page shown after a login whose user has a notice url; closing it hands the login on
 * to the game.
 */
public class GarmeVikNotice extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(this, "layout", "garmevik_activity_notice"));
        WebView webView = findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_webview"));
        webView.loadUrl(GarmeVikPlatform.getInstance().mUserInfo.getNoticeUrl());
        findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GarmeVikPlatform.getInstance().callback2CP();
    }
}
