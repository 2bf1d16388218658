/*
 * Shows a full-screen, non-cancelable dialog about the phone number bound to the current account,
 * with back, unbind and change actions. onCreate fills the account and phone texts from
 * GarmeVikSDKBean and masks the middle of the number. It also renders a customer-service note from
 * HTML and moves the logo up by half its height. Each of the three buttons opens another screen
 * through GarmeVikShowUi and then dismisses this dialog.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GarmeVikActivityPhoneDetail extends Dialog {
    private Activity sInstance;
    ImageView btnBack;
    private Button unbindPhone;
    private Button changePhone;
    private TextView tvService;
    private GarmeVikAutoScaleTextView tvAccount,tvPhoneNumber;
    private ImageView imLogo;
    int logoHeight;
    PercentRelativeLayout layout;

    public GarmeVikActivityPhoneDetail(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The context must be an Activity or this cast throws ClassCastException; it is used for
        // resource lookups and for opening the next screens.
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_phone_detail"));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The back key and outside taps cannot close the dialog; only the three buttons leave it.
        setCancelable(false);

        btnBack = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_phone_back"));
        unbindPhone = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_phone_unbind"));
        changePhone = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_phone_change"));
        tvService = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_customer_service"));
        tvAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_phone_tvaccount"));
        tvPhoneNumber = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_phone_tvphone"));
        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));

        btnBack.setOnClickListener(new BackListener());
        unbindPhone.setOnClickListener(new UnbindListener());
        changePhone.setOnClickListener(new ChangeListener());

        String serviceHtml = "如有其他咨询需求，请联系客服;<br>客服: 4000000000 (QQ电话同号)";
        Spanned serviceContent;
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the one-argument
        // fromHtml; the <br> tag splits the note into two lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            serviceContent = Html.fromHtml(serviceHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            serviceContent = Html.fromHtml(serviceHtml);
        }
        tvService.setText(serviceContent);

        tvAccount.setText("账号"+GarmeVikSDKBean.currentAccount+"已绑定手机号");
        // Replaces characters 4 through 7 with asterisks, so 12345678901 becomes 1234****901; the
        // number must have at least 4 characters or replace throws.
        String phoneString = new StringBuilder(GarmeVikSDKBean.currentPhoneNumber).replace(4, 8, "****").toString();
        tvPhoneNumber.setText(phoneString);

        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_phone_logo"));
        //获取控件的高度
        ViewTreeObserver vto = imLogo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before reading the height, so the offset below is
                // applied only once.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                logoHeight = imLogo.getHeight();
                Log.d("XCC", "height =" + logoHeight);

                //给控件设置顶部对齐
                sInstance.runOnUiThread(new Runnable() {
                    // A top margin of minus half the logo height lifts the logo across the top
                    // edge; for example, 100 px gives -50 px, and requestLayout makes the parent
                    // apply it.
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

    /**
     * The three listeners follow one pattern: open the next screen with the stored Activity, then
     * dismiss this dialog.
     */
    private class BackListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Back leads to the security UI rather than just closing this dialog.
            GarmeVikShowUi.showSecurityUI(sInstance);
            dismiss();
        }
    }

    private class UnbindListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            GarmeVikShowUi.showUnbindPhone(sInstance);
            dismiss();
        }
    }

    private class ChangeListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            GarmeVikShowUi.showChangePhone(sInstance);
            dismiss();
        }
    }


}
