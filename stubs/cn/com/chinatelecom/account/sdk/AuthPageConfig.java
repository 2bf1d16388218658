/*
 * Stand-in for the CTCC one-click login SDK (not served by any registry): the layouts and view ids
 * of the auth page, its privacy dialog and its web page.
 */
package cn.com.chinatelecom.account.sdk;

/**
 * Only records the layout and view ids in public final fields; CtAuth in these stubs inflates each
 * layout and checks that every listed id is found.
 */
public class AuthPageConfig {
    public final int authLayoutId;
    public final int[] authViewIds;
    public final int privacyDialogLayoutId;
    public final int[] privacyDialogViewIds;
    public final int webviewLayoutId;
    public final int[] webviewViewIds;

    private AuthPageConfig(Builder b) {
        authLayoutId = b.authLayoutId;
        authViewIds = b.authViewIds;
        privacyDialogLayoutId = b.privacyDialogLayoutId;
        privacyDialogViewIds = b.privacyDialogViewIds;
        webviewLayoutId = b.webviewLayoutId;
        webviewViewIds = b.webviewViewIds;
    }

    public static class Builder {
        private int authLayoutId;
        private int[] authViewIds = new int[0];
        private int privacyDialogLayoutId;
        private int[] privacyDialogViewIds = new int[0];
        private int webviewLayoutId;
        private int[] webviewViewIds = new int[0];

        public Builder setAuthActivityLayoutId(int id) {
            authLayoutId = id;
            return this;
        }

        public Builder setAuthActivityViewIds(int... ids) {
            authViewIds = ids;
            return this;
        }

        public Builder setPrivacyDialogLayoutId(int id) {
            privacyDialogLayoutId = id;
            return this;
        }

        public Builder setPrivacyDialogViewIds(int... ids) {
            privacyDialogViewIds = ids;
            return this;
        }

        public Builder setWebviewActivityLayoutId(int id) {
            webviewLayoutId = id;
            return this;
        }

        public Builder setWebviewActivityViewIds(int... ids) {
            webviewViewIds = ids;
            return this;
        }

        public AuthPageConfig build() {
            return new AuthPageConfig(this);
        }
    }
}
