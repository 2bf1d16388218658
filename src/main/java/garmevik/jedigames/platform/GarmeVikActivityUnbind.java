/*
 * A full-screen dialog unbinds a phone number from the current account using a verification code,
 * and back-key dismissal is turned off. The get-code button first looks up the local user for the
 * typed account. It then posts a code request with the token held in GarmeVikSDKBean, and a zero
 * reply code starts a 60-second countdown that keeps the button disabled. The unbind button
 * requires a non-empty code and posts it with the stored phone number and token; a zero reply
 * rewrites the local user record, opens the login UI and dismisses. The timer field is shared by
 * the get-code callback and onStop, which cancels it.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityUnbind extends Dialog {
    ImageView btnBack;
    private Activity sInstance;
    private EditText etAccount;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnUnbind;
    private PercentRelativeLayout layout;
    private int logoHeight;
    private ImageView imLogo;
    /**
     * Null until the first successful code request, replaced on each later success, and cancelled
     * in onStop.
     */
    private CountDownTimer timer;

    public GarmeVikActivityUnbind(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The cast means the context passed in must be an Activity, or construction throws a
        // ClassCastException.
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_unbind"));
        // Forces the window to fill the screen. Because setCancelable(false) blocks the back key,
        // only the back button or a successful unbind closes the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        btnGetCode = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_unbind_btncode"));
        btnBack = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_unbind_back"));
        btnUnbind = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_unbind_btn"));
        etAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_unbind_etaccount"));
        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));
        // The account field is prefilled from GarmeVikSDKBean. The get-code listener reads it back
        // for the local user lookup.
        etAccount.setText(GarmeVikSDKBean.currentAccount);
        etCode = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_unbind_etcode"));

        btnGetCode.setOnClickListener(new GetCodeListener());
        btnUnbind.setOnClickListener(new SubmitListener());
        btnBack.setOnClickListener(new BackListener());
        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_unbind_logo"));
        // The logo's real height is only known after a layout pass.
        ViewTreeObserver vto = imLogo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the margin change run once; without this, the
                // requestLayout below would fire the listener again.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                logoHeight = imLogo.getHeight();
                Log.d("XCC", "height =" + logoHeight);
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup.MarginLayoutParams) imLogo.getLayoutParams()).setMargins(0, -(logoHeight / 2), 0, 0);
                        // The new margin has no effect until the parent lays out again.
                        layout.requestLayout();
                    }
                });
            }
        });
    }

    private class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GarmeVikShowUi.showPhoneDetail(sInstance);
            dismiss();
        }
    }

    private class SubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only emptiness is checked, not length or format; an empty code sends nothing.
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                Toast.makeText(sInstance, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                GarmeVikPlatformHelper.showToast(sInstance, "解绑中...");
                // The request takes the phone number and token from GarmeVikSDKBean, not from the
                // account field.
                GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_UNBIND_PHONE, GarmeVikHttpParams.unbindPhone(etCode.getText().toString(), GarmeVikSDKBean.currentPhoneNumber, GarmeVikSDKBean.currentToken), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) throws JSONException {
                        // A reply that can't be parsed is told as a failure, and the dialog stays open.
                        try {
                            GarmeVikPlatformLogger.doLogger(info);
                            JSONObject userInfo = new JSONObject(info);
                            // getInt and getString throw when "code" or "msg" is missing, and the
                            // catch below turns that into the plain failure toast.
                            int code = userInfo.getInt("code");
                            String msg = userInfo.getString("msg");
                            // Only 0 counts as success. Any other code keeps the dialog open and
                            // appends the server's msg to the failure toast.
                            if (code == 0) {
                                GarmeVikPlatformHelper.showToast(sInstance, "解绑成功");
                                String loginTime = GarmeVikUtil.getStringDate();
                                // The stored account details are saved with the current time
                                // before the login UI is shown, and the dialog is dismissed after
                                // that.
                                GarmeVikLocalUser.writeLocalUser(sInstance, GarmeVikSDKBean.currentAccount, GarmeVikSDKBean.currentPassword, loginTime, "0", GarmeVikSDKBean.currentIDCardNumber, GarmeVikSDKBean.currentIDCardName, GarmeVikSDKBean.currentToken);
                                GarmeVikShowUi.showLoginUI(sInstance);
                                dismiss();
                            } else {
                                GarmeVikPlatformHelper.showToast(sInstance, "解绑失败" + msg);
                            }
                        } catch (Exception e) {
                            GarmeVikPlatformHelper.showToast(sInstance, "解绑失败");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A transport error only shows its message; the dialog stays open so the
                        // user can retry.
                        GarmeVikPlatformHelper.showToast(sInstance, errorMsg);

                    }
                });
            }

        }
    }

    private class GetCodeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The local lookup runs before the request, and the request reads currentToken from
            // GarmeVikSDKBean.
            GarmeVikLocalUser.searchLocalUserInfo(sInstance, etAccount.getText().toString());
            // The request is built from the stored token and an empty second argument. Nothing
            // typed into the dialog goes into this request.
            GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_PHONE_CODE, GarmeVikHttpParams.phoneCodeWithoutToken(GarmeVikSDKBean.currentToken, ""), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);
                    // There is no try/catch here, unlike the unbind callback, so a reply that
                    // isn't valid JSON or lacks a key throws JSONException out of onSuccess, as
                    // its signature declares.
                    JSONObject userInfo = new JSONObject(info);
                    int code = userInfo.getInt("code");
                    String msg = userInfo.getString("msg");
                    if (code == 0) {
                        // CountDownTimer delivers ticks on the thread that creates it, and the
                        // ticks change the button. So it is created on the UI thread whichever
                        // thread this callback runs on.
                        sInstance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops any countdown still running, so two timers never write to
                                // the button at once.
                                if (timer != null) timer.cancel();
                                // 60 000 ms in 1 000 ms steps. The label shows the whole seconds
                                // left: 45 300 ms left gives 45300 / 1000 = 45.
                                timer = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        btnGetCode.setEnabled(false);
                                        btnGetCode.setText("已发送（" + millisUntilFinished / 1000 + ")");
                                    }

                                    @Override
                                    public void onFinish() {
                                        btnGetCode.setEnabled(true);
                                        btnGetCode.setText("获取验证码");
                                    }
                                };
                                timer.start();
                            }
                        });

                    }

                    // Runs for every reply that parses, so a nonzero code also shows the server's
                    // message, in a tips dialog rather than a toast.
                    GarmeVikShowUi.showTips(sInstance, msg);
                }

                @Override
                public void onError(String errorMsg) {
                    GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
                }
            });
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the countdown when the dialog stops, so it no longer ticks against a button that
        // is off screen.
        if (timer != null) timer.cancel();
    }
}
