/*
 * Holds access and refresh tokens; httpAuthorizationHeader prefixes the access token with "Bearer
 * ".
 */
package com.ll100.leaf.model;

import lombok.Data;

@Data
public class Token {
	private String accessToken;
	private String refreshToken;

	public String httpAuthorizationHeader() {
		return "Bearer " + getAccessToken();
	}
}
