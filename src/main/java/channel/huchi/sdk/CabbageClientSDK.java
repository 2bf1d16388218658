/*
 * Adapts the GarmeVik platform to CabbageSDK: each game call is forwarded to GarmeVikPlatform's
 * singleton, and each platform result comes back as a CabbageBean flag and a Bundle sent through
 * tell to the registered listener. init must run first, because it stores the activity that
 * doExitApp builds its dialog on. A successful pay is kept in paidOrder until serverPayResult
 * takes it, once. Resume, pause, destroy and activity results are forwarded to the platform, while
 * start, restart, stop and new intents do nothing.
 */
package channel.huchi.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvino.cabbagesdk.base.CabbageBean;
import com.belvino.cabbagesdk.base.CabbageSDKListener;
import com.belvino.cabbagesdk.base.R;

import garmevik.jedigames.platform.GarmeVikCallback;
import garmevik.jedigames.platform.GarmeVikPayCallback;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikRoleInfo;
import garmevik.jedigames.platform.HuChipayInfo;

/**
 * The channel that CabbageSDK talks to: it hands the game's calls to the GarmeVik platform and
 * tells CabbageSDK the platform's results as CabbageBean flags with their bundles.
 */
public class CabbageClientSDK {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static CabbageClientSDK sInstance;

    /**
     * Null until set and again after unRegisterCabbageSDKListener; tell then drops results rather
     * than queuing them.
     */
    private CabbageSDKListener listener;
    /**
     * Set by init; the cast throws ClassCastException when init is given a Context that is not an
     * Activity.
     */
    private Activity activity;
    /** the last channel pay, until the backend has checked it */
    private Bundle paidOrder;

    public static synchronized CabbageClientSDK getInstance() {
        if (sInstance == null) {
            sInstance = new CabbageClientSDK();
        }
        return sInstance;
    }

    public void setCabbageSDKListener(CabbageSDKListener listener) {
        this.listener = listener;
    }

    public void unRegisterCabbageSDKListener() {
        listener = null;
    }

    private void tell(String flag, Bundle bundle) {
        if (listener != null) {
            listener.onCallBack(flag, bundle);
        }
    }

    public void init(Context context) {
        activity = (Activity) context;
        GarmeVikPlatform.getInstance().init(activity);
        // INIT_SUCCESS is told as soon as the platform's init returns, without waiting on any
        // platform result.
        tell(CabbageBean.INIT_SUCCESS, new Bundle());
    }

    public void doLogin() {
        GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
            @Override
            public void callback(int code, String userId, String token, String nickName, String headurl, String time,
                                 String sign, String isIdcard, String isReg) {
                Bundle bundle = new Bundle();
                // Code 0 is the only success; any other code is passed on as text under CBG_RESULT
                // with a fixed failure tip.
                if (code == 0) {
                    bundle.putString(CabbageBean.GAME_USER_ID, userId);
                    bundle.putString(CabbageBean.ACCESS_TOKEN, token);
                    bundle.putString(CabbageBean.NICKNAME, nickName);
                    bundle.putString(CabbageBean.HEAD_URL, headurl);
                    bundle.putString(CabbageBean.TIMESTAMP, time);
                    bundle.putString(CabbageBean.LOGIN_SIGN, sign);
                    // The real-name and registration values travel under the generic EXTEND_1 and
                    // EXTEND_2 keys.
                    bundle.putString(CabbageBean.EXTEND_1, isIdcard);
                    bundle.putString(CabbageBean.EXTEND_2, isReg);
                    tell(CabbageBean.LOGIN_SUCCESS, bundle);
                } else {
                    bundle.putString(CabbageBean.CBG_RESULT, String.valueOf(code));
                    bundle.putString(CabbageBean.ERROR_TIPS, "登录失败");
                    tell(CabbageBean.LOGIN_FAIL, bundle);
                }
            }
        });
    }

    /**
     * Pays the backend's order (jh_trade_no) through the platform.
     */
    public void doPay(final Bundle pay) {
        // Each field is copied by key from the game's bundle; a missing key leaves that field
        // null.
        HuChipayInfo info = new HuChipayInfo();
        info.serverId = pay.getString(CabbageBean.PAY_SERVER_ID);
        info.serverName = pay.getString(CabbageBean.PAY_SERVER_NAME);
        info.roleId = pay.getString(CabbageBean.PAY_ROLE_ID);
        info.roleName = pay.getString(CabbageBean.PAY_ROLE_NAME);
        info.roleLevel = pay.getString(CabbageBean.PAY_ROLE_LEVEL);
        info.amount = pay.getString(CabbageBean.PAY_AMOUNT);
        info.goodsId = pay.getString(CabbageBean.PAY_GOODS_ID);
        info.goodsName = pay.getString(CabbageBean.PAY_GOODS_NAME);
        // The backend's order number rides along as gameTradeNo so the platform's pay is tied to
        // it.
        info.gameTradeNo = pay.getString(CabbageBean.JH_TRADE_NO);
        GarmeVikPlatform.getInstance().doPay(info, new GarmeVikPayCallback() {
            @Override
            public void callback(int code, String orderNo) {
                Bundle bundle = new Bundle();
                // Result code and platform order number are sent for both success and failure.
                bundle.putString(CabbageBean.CBG_RESULT, String.valueOf(code));
                bundle.putString(CabbageBean.PAY_TRANS_BACK_NUM, orderNo);
                if (code == 0) {
                    // Reads the final pay parameter from inside the callback; a new bundle
                    // replaces any earlier unread pay, so only the latest success is kept, with
                    // the platform's order number under trans_no.
                    paidOrder = new Bundle();
                    paidOrder.putString(CabbageBean.JH_TRADE_NO, pay.getString(CabbageBean.JH_TRADE_NO));
                    paidOrder.putString("trans_no", orderNo);
                    tell(CabbageBean.PAY_SUCCESS, bundle);
                } else {
                    tell(CabbageBean.PAY_FAIL, bundle);
                }
            }
        });
    }

    /**
     * The paid order for the backend to check, once; null when there is none.
     */
    public Bundle serverPayResult() {
        // Read and clear: the first call after a successful pay returns it, and later calls return
        // null until another pay succeeds.
        Bundle paid = paidOrder;
        paidOrder = null;
        return paid;
    }

    /**
     * Only server id, role id, level and role name are passed on; other keys in the bundle are
     * ignored.
     */
    public void doSubmitACHV(Bundle ach) {
        GarmeVikRoleInfo role = new GarmeVikRoleInfo();
        role.cpServerId = ach.getString(CabbageBean.GAME_SERVER_ID);
        role.cpUid = ach.getString(CabbageBean.GAME_ROLE_ID);
        role.cpUserLevel = ach.getString(CabbageBean.GAME_LEVEL);
        role.cpUserName = ach.getString(CabbageBean.GAME_ROLE_NAME);
        GarmeVikPlatform.getInstance().submitRoleInfo(role);
    }

    public void doLogout() {
        GarmeVikPlatform.getInstance().doLogout();
        // LOGOUT_SUCCESS is told unconditionally once the platform's doLogout returns.
        tell(CabbageBean.LOGOUT_SUCCESS, new Bundle());
    }

    /**
     * Asks in the channel's exit dialog; the game is told whether the player leaves.
     */
    public void doExitApp() {
        // Builds on the activity stored by init, so init must have run first.
        final Dialog dialog = new Dialog(activity, R.style.cbg_sdk_dialog);
        dialog.setContentView(R.layout.cbg_sdk_dialog);
        // Not cancelable, so back cannot close the dialog; only the two buttons end it, and each
        // dismisses it and then tells exactly one flag.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.cbg_sdk_msg)).setText("确定要退出游戏吗？");
        dialog.findViewById(R.id.cbg_sdk_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tell(CabbageBean.EXIT_FAIL, new Bundle());
            }
        });
        dialog.findViewById(R.id.cbg_sdk_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // EXIT_EXISTED set to "1" marks that the player chose to leave.
                bundle.putString(CabbageBean.EXIT_EXISTED, "1");
                tell(CabbageBean.EXIT_SUCCESS, bundle);
            }
        });
        dialog.show();
    }

    /**
     * The game's screen capture is taken; the game is told to go on with it.
     */
    public void startCpaturer(Bitmap bitmap) {
        tell(CabbageBean.START_CAPTURER, new Bundle());
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        GarmeVikPlatform.getInstance().onResume();
    }

    public void onPause() {
        GarmeVikPlatform.getInstance().onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        GarmeVikPlatform.getInstance().onDestory();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
