/*
 * Adds a RefreshTokenInterceptor, built from the token holder, to each request set up through
 * setup(String). setTokenHolder must run before setup, because the interceptor takes the holder at
 * that point.
 */
package com.ll100.leaf.client;

public abstract class AuthorizedRequest<T> extends BaseRequest<T> {
  protected TokenHolder tokenHolder;

  public void setTokenHolder(TokenHolder tokenHolder) {
    this.tokenHolder = tokenHolder;
  }

  @Override
  public void setup(String baseUrl) {
    super.setup(baseUrl);
    addRefreshTokenInterceptor();
  }

  public void addRefreshTokenInterceptor() {
    // newBuilder derives a separate client that shares the default client's pool and cache, so the
    // shared defaultHttpClient is left unchanged.
    client = client.newBuilder().addInterceptor(new RefreshTokenInterceptor(tokenHolder)).build();
  }
}
