package com.kg.v1.util;

import com.kg.sdk.ThirdPartyHelper;

/**
 * Whether writing a comment needs a logged-in user: it does unless the build allows anonymous
 * comments.
 */
public class LoginConfig {

    public static boolean isForceLogin() {
        return !ThirdPartyHelper.isAnonymousCommentEnabled();
    }
}
