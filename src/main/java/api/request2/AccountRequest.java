/*
 * Describes an authenticated GET of /v5/account whose response is read as a UserAccount.
 */
package api.request2;

import app.courseware.UserAccount;

/**
 * Account api
 */
public final class AccountRequest extends ApiRequest<UserAccount> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v5/account");
        setMethod("GET");
    }
}
