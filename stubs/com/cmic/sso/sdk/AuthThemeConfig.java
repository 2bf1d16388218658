/*
 * Stand-in for the CMCC one-click login SDK (not served by any registry): the auth page theme,
 * keeping the values the caller sets.
 */
package com.cmic.sso.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Only records each setter's arguments in a map under a fixed key, as one value or as an Object
 * array when several are given; build copies the map, and AuthnHelper here keeps the config
 * without applying it to any page.
 */
public class AuthThemeConfig {
    public final Map<String, Object> values;

    private AuthThemeConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder set(String key, Object... value) {
            values.put(key, value.length == 1 ? value[0] : value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) { return set("switchAccHidden", hidden); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setStatusBar(int color, boolean lightText) { return set("statusBar", color, lightText); }
        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setNavReturnImgPath(String path) { return set("navReturnImg", path); }
        public Builder setLogoImgPath(String path) { return set("logoImg", path); }
        public Builder setLogoWidthDip(int width) { return set("logoWidth", width); }
        public Builder setLogoHeightDip(int height) { return set("logoHeight", height); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setLogBtnText(String text, int color, int size) { return set("logBtnText", text, color, size); }
        public Builder setLogBtnImgPath(String path) { return set("logBtnImg", path); }
        public Builder setLogBtn(int width, int height) { return set("logBtn", width, height); }
        public Builder setSwitchAccTex(String text, int color, int size) { return set("switchAccText", text, color, size); }
        public Builder setClauseColor(int base, int clause) { return set("clauseColor", base, clause); }
        public Builder setLogoOffsetY(int y) { return set("logoOffsetY", y); }
        public Builder setNumFieldOffsetY(int y) { return set("numFieldOffsetY", y); }
        public Builder setSloganOffsetY(int y) { return set("sloganOffsetY", y); }
        public Builder setLogBtnOffsetY(int y) { return set("logBtnOffsetY", y); }
        public Builder setSwitchOffsetY(int y) { return set("switchOffsetY", y); }
        public Builder setPrivacyOffsetY(int y) { return set("privacyOffsetY", y); }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(new HashMap<>(values));
        }
    }
}
