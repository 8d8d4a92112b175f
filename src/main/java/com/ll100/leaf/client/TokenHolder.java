/*
 * Keeps the current token in memory only; storeToken, restoreToken and reset do nothing here, and
 * ready runs its callback at once.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.Token;

public class TokenHolder {
    protected Token cachedToken;

    public Token getToken() {
        // This never returns null: before any save, an empty Token comes back.
        return cachedToken != null ? cachedToken : new Token();
    }

    public void saveToken(Token token) {
        cachedToken = token;
        storeToken(token);
    }

    protected void restoreToken() {
    }

    protected void storeToken(Token session) {
    }

    public void reset() {

    }

    public  void ready(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
