/*
 * Holds app configuration and saves the staging flag and the theme name in SharedPreferences.
 * prepare restores both saved values. When staging is on, it then replaces the LeanCloud
 * credentials and the API base URL with staging values. setStaging only stores the flag, so the
 * other values change the next time prepare runs.
 */
package com.ll100.leaf.common;

import android.content.SharedPreferences;

import com.google.common.base.Objects;
import com.ll100.leaf.R;

public class Settings {

    public static final String STAGING_KEY = "staging";
    public static final String THEME_KEY = "theme";

    private SharedPreferences sharedPreferences;

    public boolean lockedActivity = false;

    public String leancloudAppId = "YOUR_LEANCLOUD_APP_ID";
    public String leancloudAppKey = "YOUR_LEANCLOUD_APP_KEY";
    /**
     * Stays null unless the staging settings are applied.
     */
    public String leafApiBaseUrl = null;

    private boolean staging;

    private String theme = null;

    public static Settings prepare(SharedPreferences sharedPreferences) {
        Settings self = new Settings(sharedPreferences);
        self.restore();

        if (self.isStaging()) {
            self.applyStagingSettings();
        }

        return self;
    }

    public Settings(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public boolean isStaging() {
        return staging;
    }

    public void setStaging(boolean staging) {
        this.staging = staging;

        sharedPreferences.edit().putBoolean(STAGING_KEY, staging).apply();
    }

    private void restore() {
        staging = sharedPreferences.getBoolean(STAGING_KEY, false);
        theme = sharedPreferences.getString(THEME_KEY, null);
    }

    private void applyStagingSettings() {
        leancloudAppId = "YOUR_STAGING_LEANCLOUD_APP_ID";
        leancloudAppKey = "YOUR_STAGING_LEANCLOUD_APP_KEY";
        leafApiBaseUrl = "http://api.staging.example";
    }

    public void setTheme(String theme) {
        this.theme = theme;
        // With SharedPreferences, putString with a null value acts like removing the key, so a
        // null theme clears the stored one.
        sharedPreferences.edit().putString(THEME_KEY, theme).apply();
    }

    public Integer getThemeId() {
        // Only "teacher" maps to a style. Any other value, including null, returns null.
        return Objects.equal(theme, "teacher") ? R.style.TeacherTheme : null;
    }
}
