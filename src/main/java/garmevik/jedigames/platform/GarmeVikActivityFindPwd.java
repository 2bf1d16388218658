/*
 * A full-screen, non-cancelable dialog for recovering a password. The account field starts with
 * the caller's account, a code button posts a phone-code request for the account currently typed,
 * and next passes the account and the entered code to GarmeVikActivityNewPwd. Both ways out, close
 * and next, dismiss this dialog before opening the login or new-password dialog, so one platform
 * dialog stays on screen.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Find a password: a code goes to the account's bound phone, and with it the new password is set
 * in GarmeVikActivityNewPwd.
 */
public class GarmeVikActivityFindPwd extends Dialog {
    private final Activity sInstance;
    private final String account;
    private EditText etAccount;
    private EditText etCode;

    public GarmeVikActivityFindPwd(Context context, String account) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The context must be an Activity, or the cast throws; it is reused for resource lookups,
        // toasts and the next dialogs.
        sInstance = (Activity) context;
        this.account = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_find_pwd"));
        // Stretches the window to the whole screen, so the dialog covers the game.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        etAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_find_account"));
        etAccount.setText(account);
        etCode = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_find_code"));
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GarmeVikShowUi.showLoginUI(sInstance);
            }
        });
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_find_btncode")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever the account field holds at tap time, which the player may have
                // edited, and shows the server's msg on success without looking at any result
                // code.
                GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_PHONE_CODE,
                        GarmeVikHttpParams.phoneCode(2, "", etAccount.getText().toString(), ""), new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String info) throws JSONException {
                                // getString throws JSONException when msg is missing, and
                                // onSuccess is declared to let it out to the caller.
                                GarmeVikPlatformHelper.showToast(sInstance, new JSONObject(info).getString("msg"));
                            }

                            @Override
                            public void onError(String errorMsg) {
                                GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
                            }
                        });
            }
        });
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_find_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString();
                // Only the length is checked here: for example "123" is rejected and "1234"
                // passes, so the code is not verified before moving on.
                if (code.length() < 4) {
                    GarmeVikPlatformHelper.showToast(sInstance, "请输入正确的验证码");
                    return;
                }
                dismiss();
                new GarmeVikActivityNewPwd(sInstance, etAccount.getText().toString(), code).show();
            }
        });
    }
}
