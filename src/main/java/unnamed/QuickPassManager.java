/*
 * SDK entry point, reached through a lazily created shared instance. init stores the app context
 * and product credentials and queues an InitTask. Each public request queues its own task on one
 * single-thread executor, so init and requests run one at a time in submission order.
 * ensureInitialized, called from those tasks, fetches keys when needed, parses the permission
 * bitmask and builds one provider per operator. Results and errors reach callers only through
 * OperatorBase.postResult.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.quickpass.sdk.QuickPassListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * SDK manager
 */
public final class QuickPassManager implements OperatorApi {
    //context
    public Context appContext;

    //operator permission
    public int permission = -1;

    //server response
    public JSONObject lastResponse;

    //thread pool
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    //operator helper
    public CmccAuthProvider cmccHelper;
    /**
     * All three providers are created together in ensureInitialized. Each is initialized only when
     * the server response contains its section.
     */
    public CtAuthProvider ctccHelper;
    public UnicomAuthProvider cuccHelper;


    public QuickPassManager() {
    }

    /**
     * Holder defers creating the instance until getInstance first touches it, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static final class Holder {
        public static final QuickPassManager instance = new QuickPassManager();
    }

    public static final QuickPassManager getInstance() {
        return Holder.instance;
    }

    /**
     * init
     */
    public void init(Context context, String key, String secret) {
        // Logging must be set up before the first getLogger call, because the logger is null until
        // then. The key is logged but the secret is masked.
        Logs.init(appContext, SdkInfo.debugMode);
        Logs.getLogger().info("init:  id=" + key + " key=***");

        // Keeps the application context so the stored reference does not hold on to any Activity
        // passed in.
        this.appContext = context.getApplicationContext();
        DeviceInfo.productId = key;
        DeviceInfo.productKey = secret;

        // Returns at once; device info and key fetching run on the executor ahead of any request
        // queued later.
        executor.submit(new InitTask(this));
    }


    /**
     * Get the login token
     */
    @Override
    public void getLoginToken(Context context, QuickPassListener listener) {
        Logs.getLogger().info("getLoginToken: " + listener);
        // Queued behind init and any earlier requests on the single-thread executor.
        executor.submit(new LoginTokenTask(this, listener, context));
    }

    /**
     * Verify the certificate with one click
     */
    @Override
    public void getVerifyToken(Context context, QuickPassListener listener) {
        Logs.getLogger().info("getVerifyToken: " + listener);
        executor.submit(new VerifyTokenTask(this, listener, context));
    }


    /**
     * Prefetching the local phone number
     */
    @Override
    public void prefetchNumber(Context context, QuickPassListener listener) {
        Logs.getLogger().info("prefetchNumber: " + listener);
        executor.submit(new PrefetchNumberTask(this, listener, context));
    }


    /**
     * Current operator
     */
    public String getTeleOpType() {
        // Reflects the most recent getHelper call and is null before the first one.
        Logs.getLogger().info("getTeleOpType: " + DeviceInfo.teleOp);
        return DeviceInfo.teleOp;
    }


    /**
     * Ensure the availability of all parameters required
     */
    public final boolean ensureInitialized(QuickPassListener listener) {
        try {
            // Fetches keys only while permission is still -1 or no provider exists for the current
            // SIM. Otherwise it returns true without contacting the server.
            if (-1 == permission || getHelper(SimUtil.getOperatorType(appContext)) == null) {
                String result =
                        HttpUtils.post("https://verification.sdk.example/service/getKeys", DeviceInfo.buildRequestParams().toString());
                // An empty response is treated as a network error.
                if (TextUtils.isEmpty(result)) {
                    OperatorBase.postResult(listener, JsonResult.networkError());
                    return false;
                }
                lastResponse = new JSONObject(result);

                int code = lastResponse.optInt("code");
                String msg = lastResponse.optString("msg");
                // A non-zero server code goes to the listener unchanged, with the server's
                // message.
                if (code != 0) {
                    OperatorBase.postResult(listener, JsonResult.create(code, msg));
                    return false;
                }

                int operator = SimUtil.getOperatorType(appContext);
                // Operator 0 means no known operator. permission is still -1 here, so the next
                // call retries the fetch.
                if (operator == 0) {
                    OperatorBase.postResult(listener, JsonResult.create(102, "Unkown Tele Operator"));
                    return false;
                }

                // A response without data makes the next line throw, which the catch turns into an
                // internal error.
                JSONObject data = lastResponse.optJSONObject("data");
                permission = parsePermission(data.optString("permission"));

                JSONObject cmcc = data.optJSONObject("cmcc");
                // A provider is created even without its config section, so getHelper can return a
                // provider that was never initialized rather than null.
                cmccHelper = new CmccAuthProvider();
                if (cmcc != null) {
                    cmccHelper.init(appContext, cmcc.optString("app_id"), cmcc.optString("app_key"));
                }
                JSONObject ctcc = data.optJSONObject("ctcc");
                ctccHelper = new CtAuthProvider();
                if (ctcc != null) {
                    ctccHelper.init(appContext, ctcc.optString("app_id"), ctcc.optString("app_key"));
                }
                JSONObject cucc = data.optJSONObject("cucc");
                cuccHelper = new UnicomAuthProvider();
                if (cucc != null) {
                    cuccHelper.init(appContext, cucc.optString("app_id"), cucc.optString("app_key"));
                }

                // Called only to set DeviceInfo.teleOp; the returned provider is ignored.
                getHelper(operator);
            }
            return true;
        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            OperatorBase.postResult(listener, JsonResult.internalError());
            return false;
        }
    }

    /**
     * operator permission.
     */
    public final int parsePermission(String input) {
        // Reads the string as binary, most significant digit first: each character shifts the
        // value left, and a '1' sets the low bit while any other character leaves it 0. For
        // example, "11" gives 3 (login bit 1 plus verify bit 2) and "" gives 0. Digits beyond 32
        // push the earliest ones out of the int.
        int permission = 0;
        for (char c : input.toCharArray()) {
            permission <<= 1;
            if ('1' == c) {
                permission |= 1;
            }
        }

        Logs.getLogger().info("permission " + permission);

        return permission;
    }

    /**
     * get the api helper by operator.
     */
    public final OperatorBase getHelper(int operator) {
        // Maps operators 1, 2 and 3 to "cmcc", "cucc" and "ctcc" and records the tag in
        // DeviceInfo.teleOp even when the provider is null. Any other value records "unkown" and
        // returns null.
        Logs.getLogger().info("get helper type: " + operator);
        OperatorBase helper = null;
        switch (operator) {
            case 1:
                DeviceInfo.teleOp = "cmcc";
                if (cmccHelper != null) helper = cmccHelper;
                break;
            case 2:
                DeviceInfo.teleOp = "cucc";
                if (cuccHelper != null) helper = cuccHelper;
                break;
            case 3:
                DeviceInfo.teleOp = "ctcc";
                if (ctccHelper != null) helper = ctccHelper;
                break;
            default:
                DeviceInfo.teleOp = "unkown";
                break;
        }
        return helper;
    }

}
