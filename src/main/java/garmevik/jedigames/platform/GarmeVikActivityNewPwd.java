/*
 * Shows a full-screen, non-cancelable dialog where the user types a new password twice for an
 * account, using a reset code obtained earlier. The constructor stores the account and code in
 * static fields. onCreate sets up two masked inputs that drop spaces, plus the change and close
 * buttons. doChangePwd checks the input locally, then posts the account, password and code to the
 * server. A server code of 0 saves the new credentials locally and in GarmeVikSDKBean and returns
 * to the login UI; any other code shows the server's msg, and closing returns to the find-password
 * UI for the same account.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityNewPwd extends Dialog {
    Activity sInstance;
    EditText etPassword;
    EditText etPasswordConfirm;
    /**
     * Static, so constructing another instance replaces the account seen by every instance,
     * including the close handler and the request callback.
     */
    static String currentAccount;
    /**
     * Reset code sent along with the new password; static like currentAccount, so the latest
     * constructor call sets it for all instances.
     */
    private static String pCode;
    ImageView imLogo;
    int logoHeight;
    PercentRelativeLayout layout;

    public GarmeVikActivityNewPwd(Context context, String account, String code) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The context must be an Activity or this cast throws ClassCastException; it is kept for
        // resource lookups, toasts and opening the next dialogs.
        sInstance = (Activity) context;
        currentAccount = account;
        pCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_new_password"));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The back key and outside taps do not close the dialog; only the close button or a
        // successful change dismiss it.
        setCancelable(false);
        etPassword = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1"));
        etPasswordConfirm = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2"));
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both fields share one filter, so spaces cannot be typed or pasted into either.
        etPassword.setFilters(new InputFilter[]{filter});
        etPasswordConfirm.setFilters(new InputFilter[]{filter});

        Button btnChangePwd = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnChangePwd"));
        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChangePwd();
            }
        });

        ImageView jd_btnClose = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose"));
        jd_btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses first, then reopens the find-password UI with the static account so
                // the user goes back to the previous step.
                GarmeVikShowUi.showFindPWDUI(sInstance, GarmeVikActivityNewPwd.currentAccount);
            }
        });

        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_new_password_logo"));

        //获取控件的高度
        ViewTreeObserver vto = imLogo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the margin below is applied
                // only once and later layouts do not shift the logo again.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                logoHeight = imLogo.getHeight();
                Log.d("XCC", "height =" + logoHeight);

                //给控件设置顶部对齐
                sInstance.runOnUiThread(new Runnable() {
                    // A negative top margin of half the measured height pulls the logo up so it
                    // straddles the top edge of the content; for example, a 120 px logo gets a -60
                    // px margin, and requestLayout makes the parent re-measure with it.
                    @Override
                    public void run() {
                        ((ViewGroup.MarginLayoutParams) imLogo.getLayoutParams())
                                .setMargins(0, -logoHeight / 2, 0, 0);
                        layout.requestLayout();
                    }
                });

            }
        });
    }

    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the typed text unchanged; otherwise the inserted text is
            // replaced by the source with every space removed, so pasting "ab c" yields "abc".
            if (source.toString().contains(" ")) return source.toString().replace(" ", "");
            return null;
        }
    };

    private void doChangePwd() {

        // The fields are looked up again by id and read when the button is clicked, not when the
        // dialog is created.
        String strPwd1 = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1"))).getText().toString();
        String strPwd2 = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2"))).getText().toString();

        // Checks run in order: a first entry shorter than 6 characters (for example, 5) stops
        // before the match check, and a request is sent only when both checks pass.
        if (strPwd1.length() < 6) {
            GarmeVikPlatformHelper.showToast(sInstance, "密码至少需要6位");
        } else if (!strPwd1.equals(strPwd2)) {
            GarmeVikPlatformHelper.showToast(sInstance, "两次密码不一致，请重新输入!");
        } else {
            GarmeVikPlatformHelper.showToast(sInstance, "修改中...");
            GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.platform.example/api/user/found", GarmeVikHttpParams.foundPassword(currentAccount, strPwd1, pCode), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);
                    JSONObject userInfo = new JSONObject(info);
                    // A code of 0 means success; getInt throws JSONException if the key is
                    // missing, and that exception leaves onSuccess through its throws clause.
                    if (userInfo.getInt("code") == 0) {
                        String loginTime = GarmeVikUtil.getStringDate();
                        // Calls searchLocalUserInfo for the account, then writeLocalUser saves the
                        // new password with the current time and the phone, ID and token values
                        // held in GarmeVikSDKBean.
                        GarmeVikLocalUser.searchLocalUserInfo(sInstance, currentAccount);
                        GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, currentAccount, strPwd1, loginTime, GarmeVikSDKBean.currentPhoneNumber, GarmeVikSDKBean.currentIDCardNumber, GarmeVikSDKBean.currentIDCardName, GarmeVikSDKBean.currentToken);
                        // Exposes the new account and password through GarmeVikSDKBean to code
                        // outside this dialog.
                        GarmeVikSDKBean.changeAccount = currentAccount;
                        GarmeVikSDKBean.changePassword = strPwd1;
                        GarmeVikPlatformHelper.showToast(sInstance, "密码修改成功!");
                        GarmeVikShowUi.showLoginUI(sInstance);
                        dismiss();
                    } else {
                        // Any nonzero code shows the server's msg text and keeps the dialog open
                        // for another try.
                        String msg = userInfo.getString("msg");
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                    GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
                }
            });
        }
    }

}
