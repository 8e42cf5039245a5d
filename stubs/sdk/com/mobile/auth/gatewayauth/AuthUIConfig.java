/*
 * Most Builder setters return the builder untouched, so colours, sizes, texts and offsets style
 * nothing here, unlike the SDK's auth page. The setters that name a drawable or anim append that
 * name to the lists PhoneNumberAuthHelper.getLoginToken looks up in the app's res.
 */
package com.mobile.auth.gatewayauth;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Alibaba's number-auth SDK (not served; a sign-in service): the auth page's look.
 * The stand-in keeps the names of the drawables and anims the page loads from the app's res;
 * everything else is accepted as it is.
 */
public class AuthUIConfig {

    final List<String> drawables = new ArrayList<>();
    final List<String> anims = new ArrayList<>();

    public static class Builder {

        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setLightColor(boolean light) {
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavReturnImgPath(String name) {
            config.drawables.add(name);
            return this;
        }

        public Builder setNavReturnImgWidth(int width) {
            return this;
        }

        public Builder setNavReturnImgHeight(int height) {
            return this;
        }

        /**
         * Appends rather than replaces, so after two calls both names must exist in res.
         */
        public Builder setLogoImgPath(String name) {
            config.drawables.add(name);
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setLogoOffsetY(int offset) {
            return this;
        }

        public Builder setSloganText(String text) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offset) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String name) {
            config.drawables.add(name);
            return this;
        }

        public Builder setLogBtnLayoutGravity(int gravity) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public Builder setAuthPageActIn(String enter, String exit) {
            config.anims.add(enter);
            config.anims.add(exit);
            return this;
        }

        public Builder setAuthPageActOut(String enter, String exit) {
            config.anims.add(enter);
            config.anims.add(exit);
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
