/*
 * Each method builds its screen as a Dialog on the calling thread, and the private helper posts
 * only the show call to the activity's UI thread. The verification result is the one screen with
 * extra behaviour: when its tip is dismissed, the login is handed on through GarmeVikPlatform.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Opens each of the platform's screens on the main thread.
 */
public class GarmeVikShowUi {

    /**
     * Each dialog has already been constructed on the caller's thread when this is called; only
     * show is deferred to the UI thread.
     */
    private static void show(final Activity activity, final Dialog dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    public static void showLoginUI(Activity activity) {
        show(activity, new GarmeVikActivityLogin(activity));
    }

    /**
     * Both flags go unchanged to GarmeVikDialogAnnouncement.
     */
    public static void showAnnouncementUI(Activity activity, boolean shouldShowUI, boolean shouldCallback) {
        show(activity, new GarmeVikDialogAnnouncement(activity, shouldShowUI, shouldCallback));
    }

    public static void showRegistUI(Activity activity) {
        show(activity, new GarmeVikActivityRegist(activity));
    }

    public static void showFindPWDUI(Activity activity, String account) {
        show(activity, new GarmeVikActivityFindPwd(activity, account));
    }

    public static void showSecurityUI(Activity activity) {
        show(activity, new GarmeVikActivitySecurity(activity));
    }

    public static void showBindPhoneUI(Activity activity) {
        show(activity, new GarmeVikActivityBindPhone(activity));
    }

    public static void showRealVerifyUI(Activity activity) {
        show(activity, new GarmeVikActivityRealVerify(activity));
    }

    /**
     * The result of a verification; closing it hands the login on to the game.
     */
    public static void showAuthenticationUI(Activity activity, String type) {
        // A type of "real_verify" picks the real-name success text. Any other type, null included,
        // gets the general text.
        GarmeVikDialogTips tips = new GarmeVikDialogTips(activity, "real_verify".equals(type) ? "实名认证成功" : "认证成功");
        // The login callback runs on any dismiss of the tip, so the game hears of the login
        // however the tip is closed.
        tips.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GarmeVikPlatform.getInstance().doCpLoginCallback();
            }
        });
        show(activity, tips);
    }

    public static void showPhoneDetail(Activity activity) {
        show(activity, new GarmeVikActivityPhoneDetail(activity));
    }

    public static void showUnbindPhone(Activity activity) {
        show(activity, new GarmeVikActivityUnbind(activity));
    }

    /**
     * Changing the phone binds a new one in place of the old.
     */
    public static void showChangePhone(Activity activity) {
        show(activity, new GarmeVikActivityBindPre(activity));
    }

    public static void showTips(Activity activity, String msg) {
        show(activity, new GarmeVikDialogTips(activity, msg));
    }
}
