/*
 * Reports logins and roles to the platform's server and expects nothing back. Both methods post
 * with GarmeVikPlatform.sActivity as the context and share the logOnly callback, so results are
 * only logged and callers are never told the outcome.
 */
package garmevik.jedigames.platform;

/**
 * Reports the game's data (logins, roles) to the platform's server.
 */
public class GarmeVikDataHelper {
    private static GarmeVikDataHelper sInstance;

    public static synchronized GarmeVikDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikDataHelper();
        }
        return sInstance;
    }

    public void platformLoginSuccess(String userId) {
        GarmeVikHttpRequest.doPost(GarmeVikPlatform.sActivity, GarmeVikPlatformConst.URL_LOGIN_LOG,
                GarmeVikHttpParams.loginLog(userId), logOnly);
    }

    public void submitRoleInfo(String userId, String serverId, String roleId, int level, String vip, String roleName) {
        GarmeVikHttpRequest.doPost(GarmeVikPlatform.sActivity, GarmeVikPlatformConst.URL_ROLE,
                GarmeVikHttpParams.roleInfo(userId, serverId, roleId, level, vip, roleName), logOnly);
    }

    /**
     * One stateless callback shared by every report, logging the response or the error text.
     */
    static final GarmeVikRequestCallback logOnly = new GarmeVikRequestCallback() {
        @Override
        public void onSuccess(String info) {
            GarmeVikPlatformLogger.doLogger(info);
        }

        @Override
        public void onError(String errorMsg) {
            GarmeVikPlatformLogger.doLogger(errorMsg);
        }
    };
}
