/*
 * A full-screen, non-cancelable dialog for registering an account. It checks the account and
 * password locally and posts them to the register URL. When the server answers with code 0, it
 * stores them in GarmeVikSDKBean.changeAccount and changePassword, dismisses itself, and reopens
 * the login dialog. Close also returns to the login dialog, while a failed or rejected request
 * leaves the dialog open.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register an account; on success the login dialog opens with it filled in.
 */
public class GarmeVikActivityRegist extends Dialog {
    private final Activity sInstance;
    private EditText etAccount;
    private EditText etPwd;

    public GarmeVikActivityRegist(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_regist"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        etAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_regist_account"));
        etPwd = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_regist_pwd"));
        // Masks the password as it is typed.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GarmeVikShowUi.showLoginUI(sInstance);
            }
        });
        findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_regist_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegist();
            }
        });
    }

    private void doRegist() {
        final String account = etAccount.getText().toString();
        final String pwd = etPwd.getText().toString();
        // The account is checked first and only for emptiness, so any non-empty text passes, even
        // a single space.
        if (TextUtils.isEmpty(account)) {
            GarmeVikPlatformHelper.showToast(sInstance, "账号不能为空");
        } else if (pwd.length() < 6) {
            GarmeVikPlatformHelper.showToast(sInstance, "密码至少需要6位");
        } else {
            GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_REGISTER, GarmeVikHttpParams.register(account, pwd), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    // The full server response is logged before it is parsed.
                    GarmeVikPlatformLogger.doLogger(info);
                    JSONObject result = new JSONObject(info);
                    // The server's msg is shown whatever the code; only code 0 goes on, and getInt
                    // throws JSONException when code is missing.
                    GarmeVikPlatformHelper.showToast(sInstance, result.getString("msg"));
                    if (result.getInt("code") == 0) {
                        // Stored before the login dialog is opened, so the new account and
                        // password are in place when it is built.
                        GarmeVikSDKBean.changeAccount = account;
                        GarmeVikSDKBean.changePassword = pwd;
                        dismiss();
                        GarmeVikShowUi.showLoginUI(sInstance);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // A network error only shows the message, and the dialog stays open for
                    // another try.
                    GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
                }
            });
        }
    }
}
