package unnamed;

import android.content.Context;

import com.zendalia.quickpass.sdk.QuickPassListener;

/**
 * the operator api
 */
public interface OperatorApi {
    /**
     * get verify token
     */
    void getVerifyToken(Context context, QuickPassListener listener);

    /**
     * get login token
     */
    void getLoginToken(Context context, QuickPassListener listener);

    /**
     * prefetch phone number
     */
    void prefetchNumber(Context context, QuickPassListener listener);
}
