/*
 * A dialog shows a fixed title and a message from its caller, each rendered from a small HTML
 * fragment. Its button is the only way to close it, since back-key dismissal is turned off. Unlike
 * the other dialogs, it does not force its window to full screen.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GarmeVikDialogTips extends Dialog {
    private TextView tvContent_1;
    GarmeVikAutoScaleTextView tvContent_2;
    private Button btn;
    private String content;

    private Activity sInstance;

    public GarmeVikDialogTips(Context context, String msg) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The context must be an Activity, or the cast throws a ClassCastException.
        sInstance = (Activity) context;
        content = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_tips"));
        setCancelable(false);
        tvContent_1 = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "content_1"));
        tvContent_2 = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "content_2"));
        btn = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_dialog_tips_btn"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both texts are built as HTML strings and converted to styled text below; content is
        // placed into msg_2 without escaping.
        String msg_1 = "<font color='#000000'><big>提示</big></font>";
        String msg_2 = "<font color='#696969'><normal>" + content + "</normal></font>";

        CharSequence charSequenceContent_1;
        CharSequence charSequenceContent_2;
        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is 0, so OR-ing it with FROM_HTML_MODE_COMPACT leaves exactly
            // the compact mode.
            charSequenceContent_1 = Html.fromHtml(msg_1, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
            charSequenceContent_2 = Html.fromHtml(msg_2, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
        } else {
            charSequenceContent_1 = Html.fromHtml(msg_1);
            charSequenceContent_2 = Html.fromHtml(msg_2);
        }

        tvContent_1.setText(charSequenceContent_1);
        tvContent_2.setText(charSequenceContent_2);
    }

}
