/*
 * Joins GarmeVikSDKBean's titles and announcements into one text and shows it in a non-cancelable
 * dialog. On close, it first records the "not today" choice when that box is ticked, then
 * dismisses itself. It then runs up to two follow-ups chosen by the constructor flags: opening the
 * login dialog, and calling back the game through callbackData2CP. With both flags true both run
 * in that order, and with both false neither runs.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The announcements. "Not again today" keeps them away until midnight; closing goes on to the
 * login dialog or to the game's login callback, as the caller asks.
 */
public class GarmeVikDialogAnnouncement extends Dialog {
    private final Activity sInstance;
    private final boolean showLoginAfter;
    private final boolean callbackAfter;

    public GarmeVikDialogAnnouncement(Context context, boolean showLoginAfter, boolean callbackAfter) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
        this.showLoginAfter = showLoginAfter;
        this.callbackAfter = callbackAfter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_announcement"));
        setCancelable(false);
        StringBuilder text = new StringBuilder();
        // Iterates by the number of announcements, so titles must hold at least as many entries or
        // indexing throws; two entries become "t1\na1\n\nt2\na2" after trim.
        for (int i = 0; i < GarmeVikSDKBean.announcements.length; i++) {
            text.append(GarmeVikSDKBean.titles[i]).append('\n').append(GarmeVikSDKBean.announcements[i]).append("\n\n");
        }
        ((TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_announcement_content"))).setText(text.toString().trim());
        final CheckBox notToday = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_announcement_today"));
        Button close = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_announcement_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notToday.isChecked()) {
                    // Only a ticked box replaces the stored NIGHT_TIME value with getTimesnight's
                    // result; an unticked box leaves any earlier value as it is.
                    GarmeVikUtil.setParam(sInstance, GarmeVikConst.NIGHT_TIME, GarmeVikUtil.getTimesnight());
                }
                // Dismissed before the follow-ups, so the login dialog opened next is the one left
                // on screen.
                dismiss();
                if (showLoginAfter) {
                    GarmeVikShowUi.showLoginUI(sInstance);
                }
                if (callbackAfter) {
                    GarmeVikPlatform.getInstance().callbackData2CP();
                }
            }
        });
    }
}
