/*
 * A full-screen, non-cancelable hub for the account in GarmeVikSDKBean.currentAccount. Close
 * returns to the login dialog. The phone entry opens either the bound phone's details or the
 * binding flow, and the password entry opens password recovery for the same account. Each choice
 * dismisses this dialog before opening the next one.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Account security of the saved account chosen in the login dialog: its phone (bind one, or see
 * the bound one) and its password.
 */
public class GarmeVikActivitySecurity extends Dialog {
    private final Activity sInstance;

    public GarmeVikActivitySecurity(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_security"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        ((TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_security_account"))).setText("账号: " + GarmeVikSDKBean.currentAccount);
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GarmeVikShowUi.showLoginUI(sInstance);
            }
        });
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_security_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String phone = GarmeVikSDKBean.currentPhoneNumber;
                // A phone counts as bound when it is non-null and at least 11 characters; null,
                // empty or shorter numbers lead to GarmeVikActivityBindPre.
                if (phone != null && phone.length() >= 11) {
                    GarmeVikShowUi.showPhoneDetail(sInstance);
                } else {
                    new GarmeVikActivityBindPre(sInstance).show();
                }
            }
        });
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_security_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GarmeVikShowUi.showFindPWDUI(sInstance, GarmeVikSDKBean.currentAccount);
            }
        });
    }
}
