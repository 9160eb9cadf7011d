package com.goldgov.nortalin.security.principal;

/**
 * Stand-in for the platform's signed-in user.
 */
public interface AuthUser {

    String getUserId();

    String getUsername();
}
