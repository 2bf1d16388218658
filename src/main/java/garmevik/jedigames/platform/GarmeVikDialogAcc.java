/*
 * A full-screen dialog shows an account and password passed to its constructor, and back-key
 * dismissal is turned off. An underlined link copies both to the clipboard. The confirm button
 * dismisses the dialog and then calls the caller's CloseCallback. After the first layout pass, the
 * logo is moved up by half its height.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class GarmeVikDialogAcc extends Dialog {
    private TextView account;
    private TextView password;
    private String passwordInfo;
    private String accountInfo;
    /**
     * Called once per confirm click, after dismiss. It must not be null, or the click throws a
     * NullPointerException.
     */
    private CloseCallback callback;
    ImageView imLogo;
    Activity sInstance;
    int logoHeight;
    private Button btnConfirm;
    private TextView infoCopy;
    PercentRelativeLayout layout;

    public GarmeVikDialogAcc(Context context, String account, String password, CloseCallback callback) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The context must be an Activity, or the cast throws a ClassCastException.
        sInstance = (Activity) context;
        accountInfo = account;
        passwordInfo = password;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_guest_info"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        account = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_account"));
        password = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_password"));
        layout = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "prl_contentt"));
        // The labels carry their prefixes, and the copy handler reads the labels, so the copied
        // text includes the prefixes too.
        account.setText("账号 : " + accountInfo);
        password.setText("密码 : " + passwordInfo);
        infoCopy = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_guest_copy"));
        // setFlags replaces all existing paint flags with just the underline flag; it does not add
        // to them.
        infoCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnConfirm = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees the
                // dialog already closing.
                dismiss();
                callback.close();


            }
        });
        infoCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
                // Joins the two labels with three spaces. Account "abc" and password "123" copy as
                // "账号 : abc   密码 : 123".
                cmb.setText(account.getText().toString() + "   " + password.getText().toString());
                Toast.makeText(sInstance, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        imLogo = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_guest_logo"));
        ViewTreeObserver vto = imLogo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the margin is set once. The requestLayout below
                // would otherwise fire this listener again.
                imLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                logoHeight = imLogo.getHeight();
                Log.d("XCC", "height =" + logoHeight);
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup.MarginLayoutParams) imLogo.getLayoutParams()).setMargins(0, -(logoHeight / 2), 0, 0);
                        // The parent has to lay out again before the new margin takes effect.
                        layout.requestLayout();
                    }
                });
            }
        });

    }

    public void showDialog() {
        // The first show triggers onCreate, which is where the views and handlers are set up.
        show();
    }

    /**
     * Package-private, so only classes in this package can supply the close action.
     */
    interface CloseCallback {
        void close();
    }
}
