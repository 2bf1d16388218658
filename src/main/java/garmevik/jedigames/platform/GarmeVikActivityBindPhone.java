/*
 * Shows a full-screen, non-cancelable dialog that binds a phone number to the account held in the
 * platform's user info. The get-code button checks the number, posts a code request and, when the
 * server answers code 0, starts a 60-second countdown on that button. The bind button posts the
 * code and number; on code 0 it saves the account locally, then either opens real-name
 * verification or runs the game's login callback, and closes. The close button takes the same
 * verification-or-callback branch without binding. The countdown is stopped in onStop.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityBindPhone extends Dialog {
    /**
     * Host activity taken from the constructor's context; it is used for resource lookups, toasts
     * and runOnUiThread.
     */
    Activity sInstance;
    ImageView imLogo;
    PercentRelativeLayout layout;
    /**
     * Measured height of the logo, filled in once by the first global-layout pass.
     */
    int logoHeight;
    /**
     * Number read from the phone field; each button click overwrites it before use.
     */
    private String phoneNumber;
    /**
     * At most one countdown is live: a new successful code request cancels the old one before
     * replacing it.
     */
    private CountDownTimer timer;
    private Button jd_btnGetVerifyCode;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the dialog theme is
     * looked up by resource name.
     */
    public GarmeVikActivityBindPhone(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_bind_phone"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        // The back key cannot dismiss the dialog, so it ends only through the close button or a
        // successful bind, and both run the verification-or-callback step.
        setCancelable(false);

        ImageView jd_btnClose = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose"));

        EditText etAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id","garmevik_bing_phone_etaccount"));
        // The account field is filled from the current user's account.
        etAccount.setText(GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());


        jd_btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Real-name verification opens only when isIdcard is "0" and showIdcard is "1".
                // Any other pair goes to the login callback, and so does a null value, because
                // equals is called on the literal.
                if ("0".equals(GarmeVikPlatform.getInstance().mUserInfo.getIsIdcard()) && "1".equals(GarmeVikPlatform.getInstance().mUserInfo.getShowIdcard())){
                    GarmeVikShowUi.showRealVerifyUI(sInstance);
                }else {
                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                }
                dismiss();
            }
        });


        Button jd_btnBindPhone = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnBindPhone"));
        jd_btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBindPhone();
            }
        });

        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));

        jd_btnGetVerifyCode = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnGetVerifyCode"));
        jd_btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGetVerifyCode();
            }
        });

        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_bing_phone_logo"));

        final ViewTreeObserver vto = imLogo.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the offset is applied once and not again
                // on later layout passes, such as the one requestLayout starts below.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                logoHeight = imLogo.getHeight();
                Log.d("XCC","height ="+logoHeight);
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imLogo.getLayoutParams();
                        // The negative top margin pulls the logo up by half its height; for
                        // example, a logo 120 px tall gets a top margin of -60.
                        params.setMargins(0, -(logoHeight/2), 0, 0); //设置位置
                        layout.requestLayout(); //重新布局
                    }
                });
            }
        });

    }

    /**
     * Requests a verification code for the typed number, sending type 1 with the current account
     * and token.
     */
    private void doGetVerifyCode() {
        EditText jd_editTextPhoneNumber = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPhoneNumber"));
        phoneNumber = jd_editTextPhoneNumber.getText().toString();


        // The number is checked locally first; an invalid number only shows a toast and sends no
        // request.
        if (!GarmeVikUtil.isPhone(sInstance, phoneNumber)) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入正确的手机号");
            return;
        }


        GarmeVikHttpRequest.doPost(sInstance,
                GarmeVikPlatformConst.URL_PHONE_CODE,
                GarmeVikHttpParams.phoneCode(1, phoneNumber,
                        GarmeVikPlatform.getInstance().mUserInfo.getUserAccount(),
                        GarmeVikPlatform.getInstance().mUserInfo.getUserToken()),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) throws JSONException {
                        GarmeVikPlatformLogger.doLogger(info);
                        final JSONObject userInfo = new JSONObject(info);

                        int code = userInfo.getInt("code");
                        // Only code 0 starts the countdown. Every response shows the server's
                        // "msg" as a toast, on success and on failure alike.
                        if (code == 0) {
                            sInstance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Timer setup is posted to the UI thread, whatever thread
                                    // delivers the callback, because the ticks change the button.
                                    if (timer != null) timer.cancel();
                                    // Runs for 60 s and ticks every 1 s. Each tick disables the
                                    // button and shows the whole seconds left; for example, 45300
                                    // ms left gives 45.
                                    timer = new CountDownTimer(60000, 1000) {

                                        //参数：总时长，,时间单位（间隔时间）
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            //每隔一秒执行一次
                                            jd_btnGetVerifyCode.setEnabled(false);
                                            jd_btnGetVerifyCode.setText("已发送（" + millisUntilFinished / 1000 + ")");
                                        }

                                        @Override
                                        public void onFinish() {
                                            // When the countdown ends, the button is enabled again
                                            // and its label restored, so a new code can be
                                            // requested.
                                            jd_btnGetVerifyCode.setEnabled(true);
                                            jd_btnGetVerifyCode.setText("获取验证码");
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
    }

    /**
     * Binds the number in the phone field using the typed code. The only local check is that the
     * code has at least four characters; for example, "123" is rejected with a toast.
     */
    private void doBindPhone() {
        EditText jd_editTextPhoneNumber = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPhoneNumber"));
        phoneNumber = jd_editTextPhoneNumber.getText().toString();

        EditText jd_editTextVerifyCode = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextVerifyCode"));
        String verifyCode = jd_editTextVerifyCode.getText().toString();

        if (verifyCode.length() < 4) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入正确的验证码");
            return;
        }
        // A "binding" toast is shown before the request so the user sees progress.
        GarmeVikPlatformHelper.showToast(sInstance, "绑定中...");
        GarmeVikHttpRequest.doPost(sInstance,
                "https://sdk-server.example/api/user/bind_phone",
                GarmeVikHttpParams.bindPhone(verifyCode, phoneNumber,
                        GarmeVikPlatform.getInstance().mUserInfo.getUserAccount(),
                        GarmeVikPlatform.getInstance().mUserInfo.getUserToken()),
                new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) throws JSONException {
                        GarmeVikPlatformLogger.doLogger(info);
                        final JSONObject userInfo = new JSONObject(info);

                        int code = userInfo.getInt("code");
                        String msg = userInfo.getString("msg");

                        // The server's message is shown on both outcomes. A nonzero code leaves
                        // the dialog open so the user can try again.
                        GarmeVikPlatformHelper.showToast(sInstance, msg);


                        if (code == 0) {
                            // The local record is saved with the bound number, the last login
                            // password kept by GarmeVikLocalUser, the current date string, and the
                            // ID-card fields and token from user info.
                            GarmeVikLocalUser.writeLocalUser(sInstance,
                                    GarmeVikPlatform.getInstance().mUserInfo.getUserAccount(),
                                    GarmeVikLocalUser.sLastLoginPwd,
                                    GarmeVikUtil.getStringDate(),
                                    phoneNumber,
                                    GarmeVikPlatform.getInstance().mUserInfo.getIDCardNumber(),
                                    GarmeVikPlatform.getInstance().mUserInfo.getIDCardName(),
                                    GarmeVikPlatform.getInstance().mUserInfo.getUserToken());

                            // This is the same branch as the close button, so after a successful
                            // bind the flow continues just as if the user had closed the dialog.
                            if ("0".equals(GarmeVikPlatform.getInstance().mUserInfo.getIsIdcard()) && "1".equals(GarmeVikPlatform.getInstance().mUserInfo.getShowIdcard())){
                                GarmeVikShowUi.showRealVerifyUI(sInstance);
                            }else {
                                GarmeVikPlatform.getInstance().doCpLoginCallback();
                            }
                            dismiss();
                        }


                    }

                    @Override
                    public void onError(String errorMsg) {
                        GarmeVikPlatformLogger.doLogger(errorMsg);
                        GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops ticks from updating the button after the dialog has stopped.
        if (timer != null) timer.cancel();
    }
}
