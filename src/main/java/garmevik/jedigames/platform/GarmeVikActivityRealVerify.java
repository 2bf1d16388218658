/*
 * Shows a full-screen, non-cancelable real-name verification dialog for the last logged-in
 * account, collecting a name and an ID number. onCreate shows the account read-only and wires an
 * agreement checkbox plus a tappable terms link that opens GarmeVikActivityAgreement. doRealVerify
 * checks the agreement, account, name, ID length and stored token in that order, then posts them
 * to the server. A code of 0 rewrites the local user with the ID details and opens the
 * authentication UI. Back is refused while isForceIdcard is 1; otherwise it may first call
 * doCpLoginCallback.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityRealVerify extends Dialog {
    private boolean mIsRealNameAuthSuccess;
    Activity sInstance;
    EditText etAccount;
    private String idCardName, idCardNumber;
    CheckBox checkBox;
    ImageView imLogo;
    /**
     * Starts true, so a user who never touches the checkbox passes the agreement check; the
     * checkbox listener keeps it in step afterwards.
     */
    private boolean isAgreed = true;
    int logoHeight;
    PercentRelativeLayout layout;

    public GarmeVikActivityRealVerify(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_certification"));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        Button jd_btnRegist = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnRegist"));
        jd_btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRealVerify();
            }
        });

        checkBox = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_radio_button"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreed = isChecked;
            }
        });

        TextView jd_agreement = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_agreement"));
        String agreementContent = "实名认证即同意《服务条款》";

        SpannableStringBuilder spannable = new SpannableStringBuilder(agreementContent);
        // Index 7 is the first character after the seven-character lead-in, so the click span and
        // the color both cover the bracketed terms title through the end of the string.
        spannable.setSpan(new AgreementClickListener(), 7, agreementContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FD6464"));
        spannable.setSpan(foregroundColorSpan, 7, agreementContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        jd_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        jd_agreement.setText(spannable);

        ImageView jd_btnBack = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnBack"));
        jd_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("XCC","isForceIdcard ="+GarmeVikSDKBean.isForceIdcard);
                // While verification is forced (value 1), back only shows a toast, and the dialog
                // stays open because it is not cancelable.
                if (GarmeVikSDKBean.isForceIdcard == 1) {
                    GarmeVikPlatformHelper.showToast(sInstance, "请实名认证后继续游戏!");
                } else {
                    // The login callback fires only when an account is remembered and the SDK is
                    // marked as logged in; the dialog closes in either case.
                    if (!TextUtils.isEmpty(GarmeVikLocalUser.sLastLoginAccount) && GarmeVikSDKBean.isLogined) {
                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                    }
                    dismiss();
                }

            }
        });

        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));
        etAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_et_account"));
        // Turning off both focus flags keeps the account visible but not editable, so the account
        // sent is the one set from sLastLoginAccount.
        etAccount.setFocusable(false);
        etAccount.setFocusableInTouchMode(false);
        etAccount.setText(GarmeVikLocalUser.sLastLoginAccount);

        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_certification_logo"));
        //获取控件的高度
        ViewTreeObserver vto = imLogo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the offset below runs only once.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                logoHeight = imLogo.getHeight();
                Log.d("XCC", "height =" + logoHeight);

                //给控件设置顶部对齐
                sInstance.runOnUiThread(new Runnable() {
                    // Moves the logo up by half its measured height, for example a -45 px top
                    // margin for a 90 px logo, then asks the parent to lay out again.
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

    private class AgreementClickListener extends ClickableSpan {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(sInstance, GarmeVikActivityAgreement.class);
            sInstance.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline; the color comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }
    }

    private void doRealVerify() {
        // The name and ID number are read at click time from the fields with ids jd_editTextPwd1
        // and jd_editTextPwd2, and kept in fields for use in the callback.
        idCardName = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1"))).getText().toString();
        idCardNumber = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2"))).getText().toString();

        // The first failing check shows its toast and stops. A name must be 2 to 6 characters and
        // pass GarmeVikUtil.checkNameChinese, so a 1- or 7-character name is rejected. The ID only
        // needs exactly 18 characters, and its digits are not checked here.
        if (!isAgreed) {
            GarmeVikPlatformHelper.showToast(sInstance, "请先同意用户协议。");
        } else if (TextUtils.isEmpty(etAccount.getText().toString())) {
            GarmeVikPlatformHelper.showToast(sInstance, "账号不能为空");
        /** 验证姓名是否为汉字;判断姓名长度是否符合;  **/
        } else if (idCardName.isEmpty()||idCardName.length()>6||! GarmeVikUtil.checkNameChinese(idCardName) || idCardName.length() < 2) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入正确姓名");
        } else if (idCardNumber.isEmpty()) {
            GarmeVikPlatformHelper.showToast(sInstance, "身份证身份证号码不能为空");
        } else if (idCardNumber.length() != 18) {
            GarmeVikPlatformHelper.showToast(sInstance, "非法身份证号");
        } else {
            Log.d("XCC","realVerify_token empty ="+TextUtils.isEmpty(GarmeVikLocalUser.sLastToken));
            // Without a stored token, no request is sent and the user is asked to log in again.
            if (TextUtils.isEmpty(GarmeVikLocalUser.sLastToken)){
                GarmeVikPlatformHelper.showToast(sInstance, "请重新登录");
            } else {
                GarmeVikPlatformHelper.showToast(sInstance, "认证中...");
                GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.platform.example/api/user/idcard", GarmeVikHttpParams.realIdCard(etAccount.getText().toString(), idCardName, idCardNumber,GarmeVikLocalUser.sLastToken), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) {
                        try {
                            GarmeVikPlatformLogger.doLogger(info);
                            JSONObject userInfo = new JSONObject(info);
                            int code = userInfo.getInt("code");
                            // On code 0, the account, phone and token come from the platform's
                            // mUserInfo and the password from sLastLoginPwd, saved together with
                            // the new ID number and name.
                            if (code == 0) {
                                mIsRealNameAuthSuccess = true;
                                //认证成功修改用户状态
                                GarmeVikLocalUser.writeLocalUser(sInstance, GarmeVikPlatform.getInstance().mUserInfo.getUserAccount(),
                                        GarmeVikLocalUser.sLastLoginPwd, GarmeVikUtil.getStringDate(),GarmeVikPlatform.getInstance().mUserInfo.getUserPhone(),
                                        idCardNumber, idCardName, GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
                                // The authentication UI opens with the tag "real_verify" before
                                // this dialog closes.
                                GarmeVikShowUi.showAuthenticationUI(sInstance, "real_verify");
                                dismiss();
                            } else {
                                // Other codes show the server's msg and leave the dialog open so
                                // the input can be corrected.
                                String msg = userInfo.getString("msg");
                                GarmeVikPlatformHelper.showToast(sInstance, msg);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed as a stack trace; no toast is
                            // shown and the dialog stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Errors reported by the request are logged and shown as a toast, and the
                        // dialog stays open.
                        GarmeVikPlatformLogger.doLogger(errorMsg);
                        GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
                    }

                });
            }

        }
    }
}
