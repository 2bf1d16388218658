/*
 * Builds the dialog on the first show and reuses it afterwards, so the web page and its state are
 * kept between openings. When the page asks for a file, the chooser intent is started from the
 * activity. The callback waits in pendingFiles until the host activity passes its result to
 * onActivityResult. Every dismiss of the dialog calls display on the float button.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The user centre, opened from the float button: the user's float url in a web page. A file the
 * page asks for comes back through onActivityResult (request 88888). Closing it brings the float
 * button back.
 */
public class GarmeVikShowCenter {
    /**
     * The host activity's onActivityResult must forward this request to this object;
     * onActivityResult here does not check the code itself.
     */
    static final int FILE_CHOOSER_REQUEST = 88888;
    private final Activity activity;
    private Dialog dialog;
    private ValueCallback<Uri[]> pendingFiles;

    public GarmeVikShowCenter(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (dialog == null) {
            // The style, the layout and the view ids are looked up by name at run time through
            // GarmeVikRESFinder.
            dialog = new Dialog(activity, GarmeVikRESFinder.getId(activity, "style", "garmevik_ui_doalog"));
            dialog.setContentView(GarmeVikRESFinder.getId(activity, "layout", "garmevik_dialog_center"));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WebView webView = dialog.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_webview"));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                    pendingFiles = callback;
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                    // Returning true tells the WebView that the callback will be answered; the
                    // answer is given in onActivityResult.
                    return true;
                }
            });
            // The url is read only once, when the dialog is first built, so the cached dialog does
            // not load a later user's url.
            webView.loadUrl(GarmeVikPlatform.getInstance().mUserInfo.getFloatUrl());
            dialog.findViewById(GarmeVikRESFinder.getId(activity, "id", "garmevik_center_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Fires on every dismiss, including the back key, not only on the close button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    GarmeVikFloatView.getInstance(activity).display();
                }
            });
        }
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers any pending chooser whatever the requestCode is. For a cancelled pick
        // parseResult gives null, which tells the page no file was chosen.
        if (pendingFiles != null) {
            pendingFiles.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            pendingFiles = null;
        }
    }
}
