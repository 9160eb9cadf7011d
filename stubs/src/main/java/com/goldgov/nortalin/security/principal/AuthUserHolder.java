package com.goldgov.nortalin.security.principal;

/**
 * Stand-in for the platform's sign-in holder. Sign-in is not part of this service: nobody is
 * signed in, so messages are sent with no trigger user.
 */
public final class AuthUserHolder {

    private AuthUserHolder() {
    }

    public static AuthUser getAuthUser() {
        return null;
    }
}
