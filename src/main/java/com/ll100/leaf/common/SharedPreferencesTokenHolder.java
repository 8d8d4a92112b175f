/*
 * Saves the access token as JSON in SharedPreferences. On the first ready call it loads the token
 * into the inherited cachedToken, then hands off to the base class. storeToken and reset change
 * only the saved copy here, not cachedToken.
 */
package com.ll100.leaf.common;

import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.ll100.leaf.client.TokenHolder;
import com.ll100.leaf.model.Token;
import com.ll100.leaf.util.GsonUtils;

public class SharedPreferencesTokenHolder extends TokenHolder {

    private static final String SESSION_KEY = "session_access_token";

    private boolean restored = false;
    private SharedPreferences sharedPreferences;

    public SharedPreferencesTokenHolder(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void restoreToken() {
        // With the empty default, a missing key leaves cachedToken as it was.
        String json = sharedPreferences.getString(SESSION_KEY, "");

        if (!Strings.isNullOrEmpty(json)) {
            Token session = GsonUtils.fromJson(json, Token.class);
            cachedToken = session;
        }
    }

    @Override
    public void storeToken(Token session) {
        sharedPreferences.edit().putString(SESSION_KEY, GsonUtils.toJson(session)).apply();
    }

    @Override
    public void reset() {
        sharedPreferences.edit().remove(SESSION_KEY).apply();
    }

    @Override
    public void ready(Runnable callback) {
        // The saved token is read only once per holder. Later ready calls skip the read.
        if (!restored) {
            restoreToken();
            restored = true;
        }

        super.ready(callback);
    }
}
