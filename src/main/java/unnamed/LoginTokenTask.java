/*
 * Runs a login-token request on the manager's single-thread executor. It makes sure keys and
 * providers are loaded, checks bit 1 of the permission mask, picks the provider for the current
 * SIM operator and hands off to it. Each failure path posts one error result and stops;
 * ensureInitialized posts its own error before returning false.
 */
package unnamed;

import android.content.Context;

import com.zendalia.quickpass.sdk.QuickPassListener;

/**
 * Obtain a one-key login certificate
 */
public class LoginTokenTask implements Runnable {
    public final QuickPassManager manager;
    public final QuickPassListener listener;
    public final Context context;

    public LoginTokenTask(QuickPassManager manager, QuickPassListener listener, Context context) {
        this.manager = manager;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        if (!manager.ensureInitialized(listener)) {
            return;
        }
        // Bit value 1 is the login permission. For example, permission "10" parses to 2, so login
        // is refused with 103 while verify is allowed.
        if ((manager.permission & 1) == 0) {
            OperatorBase.postResult(listener, JsonResult.create(103, "No Permission"));
            return;
        }

        int operator = SimUtil.getOperatorType(manager.appContext);
        // getHelper also writes DeviceInfo.teleOp as a side effect.
        OperatorApi helper = manager.getHelper(operator);
        if (helper == null) {
            OperatorBase.postResult(listener, JsonResult.create(102, "Unkown Tele Operator"));
            return;
        }
        helper.getLoginToken(context, listener);
    }
}
