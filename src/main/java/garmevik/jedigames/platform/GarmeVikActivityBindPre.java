/*
 * Shows a full-screen, non-cancelable dialog that binds a phone number, taking the account, token,
 * password and ID-card data from static fields of GarmeVikSDKBean. It uses three listener classes
 * on one layout: back returns to the security screen, get-code requests an SMS code and starts a
 * 60-second button countdown, and bind sends the code. The phone number used for binding is the
 * one captured by the last get-code click. After a successful bind it saves the account locally,
 * opens the login screen, looks up the saved user and closes. The countdown is cancelled in
 * onStop.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityBindPre extends Dialog {
    Activity sInstance;
    ImageView imLogo;
    ImageView btnBack;
    PercentRelativeLayout layout;
    int logoHeight;
    /**
     * Set only in BtnCodeListener; BtnBindListener binds this captured value, not whatever the
     * field holds at bind time.
     */
    private String phoneNumber;
    /**
     * Holds the single running countdown; it is replaced after each successful code request and
     * cancelled in onStop.
     */
    private CountDownTimer timer;

    private EditText etAccount;
    private EditText etPhone;
    private EditText etCode;
    private Button btnCode;
    private Button btnBind;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public GarmeVikActivityBindPre(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_bind_phone"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With cancel disabled, the back key does nothing; the dialog closes only through the back
        // button or a successful bind.
        setCancelable(false);
        btnBack=findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose"));
        btnCode= findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnGetVerifyCode"));
        btnBind=findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnBindPhone"));
        etAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id","garmevik_bing_phone_etaccount"));
        etPhone= findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPhoneNumber"));
        etCode= findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextVerifyCode"));
        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_bing_phone_logo"));
        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));

        // The account shown comes from the static current account, not from platform user info.
        etAccount.setText(GarmeVikSDKBean.currentAccount);

        btnBack.setOnClickListener(new BtnBackListener());
        btnCode.setOnClickListener(new BtnCodeListener());
        btnBind.setOnClickListener(new BtnBindListener());


        final ViewTreeObserver vto = imLogo.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the logo offset is computed once, not on every
                // later layout pass.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                logoHeight = imLogo.getHeight();
                Log.d("XCC","height ="+logoHeight);
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imLogo.getLayoutParams();
                        // The logo moves up by half its measured height; for example, a height of
                        // 90 px gives a top margin of -45.
                        params.setMargins(0, -(logoHeight/2), 0, 0); //设置位置
                        layout.requestLayout(); //重新布局
                    }
                });
            }
        });

    }

    private class BtnBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back opens the security screen and then closes this dialog.
            GarmeVikShowUi.showSecurityUI(sInstance);
            dismiss();
        }
    }
    /**
     * Captures the number and requests a code. The only check is a length of exactly 11
     * characters; for example, a 10-digit entry gets a toast and no request.
     */
    private class BtnCodeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            phoneNumber = etPhone.getText().toString();
            if (phoneNumber.length() == 11) {
                GarmeVikHttpRequest.doPost(sInstance,
                        GarmeVikPlatformConst.URL_PHONE_CODE,
                        GarmeVikHttpParams.phoneCode(1, phoneNumber,
                                GarmeVikSDKBean.currentAccount,
                                GarmeVikSDKBean.currentToken),
                        new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String info) throws JSONException {
                                GarmeVikPlatformLogger.doLogger(info);
                                final JSONObject userInfo = new JSONObject(info);

                                int code = userInfo.getInt("code");
                                // A response with code 0 starts the countdown and shows "msg"; any
                                // other code only shows "msg".
                                if (code == 0) {
                                    sInstance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The timer is built on the UI thread because its
                                            // ticks change the button; any earlier timer is
                                            // cancelled first.
                                            if (timer != null) timer.cancel();
                                            timer = new CountDownTimer(60000, 1000) {

                                                //参数：总时长，,时间单位（间隔时间）
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    //每隔一秒执行一次
                                                    btnCode.setEnabled(false);
                                                    // The button is disabled every second and shows the
                                                    // seconds left, e.g. 30999 ms gives 30.
                                                    btnCode.setText("已发送（" + millisUntilFinished / 1000 + ")");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    btnCode.setEnabled(true);
                                                    btnCode.setText("获取验证码");
                                                }

                                            }.start();
                                        }
                                    });

                                    String msg = userInfo.getString("msg");
                                    GarmeVikPlatformHelper.showToast(sInstance, msg);
                                } else {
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
            } else {
                Toast.makeText(sInstance, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Checks run in order: a missing or wrong-length captured number comes first, then a code
     * shorter than four characters. A null number means no code was ever requested.
     */
    private class BtnBindListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            if (phoneNumber == null || phoneNumber.length() != 11){
                Toast.makeText(sInstance, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (etCode.getText().toString().length()<4){
                Toast.makeText(sInstance, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            }else {
                GarmeVikPlatformHelper.showToast(sInstance, "绑定中...");
                // Sends the code field text with the captured number and the static account and
                // token.
                GarmeVikHttpRequest.doPost(sInstance,
                        "https://sdk-server.example/api/user/bind_phone",
                        GarmeVikHttpParams.bindPhone(etCode.getText().toString(),
                                phoneNumber,
                                GarmeVikSDKBean.currentAccount,
                                GarmeVikSDKBean.currentToken),
                        new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String info) throws JSONException {
                                GarmeVikPlatformLogger.doLogger(info);
                                final JSONObject userInfo = new JSONObject(info);

                                int code = userInfo.getInt("code");
                                String msg = userInfo.getString("msg");

                                // Only code 0 saves the account and closes the dialog; otherwise
                                // the message is shown and the dialog stays open.
                                if (code == 0){
                                    //绑定手机成功
                                    GarmeVikPlatformHelper.showToast(sInstance, msg);
                                    String loginTime=GarmeVikUtil.getStringDate();
                                    // The account is saved with the static password, the current
                                    // date string as login time, the new number and the static
                                    // ID-card fields and token.
                                    GarmeVikLocalUser.writeLocalUser(sInstance,
                                            GarmeVikSDKBean.currentAccount,
                                            GarmeVikSDKBean.currentPassword,
                                            loginTime,
                                            phoneNumber,
                                            GarmeVikSDKBean.currentIDCardNumber,
                                            GarmeVikSDKBean.currentIDCardName,
                                            GarmeVikSDKBean.currentToken);

                                    // The login screen opens and the saved user is looked up by
                                    // account before this dialog closes.
                                    GarmeVikShowUi.showLoginUI(sInstance);
                                    GarmeVikLocalUser.searchLocalUserInfo(sInstance, GarmeVikSDKBean.currentAccount);
                                    dismiss();
                                }else {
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

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so it no longer changes the button once the dialog has stopped.
        if (timer != null) timer.cancel();
    }
}
