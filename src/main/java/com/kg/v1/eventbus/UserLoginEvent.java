package com.kg.v1.eventbus;

/**
 * Posted when a login has been saved to the session, so that screens waiting for it (a comment
 * kept as a draft, the account screen) go on.
 */
public enum UserLoginEvent {
    USER_LOGIN
}
