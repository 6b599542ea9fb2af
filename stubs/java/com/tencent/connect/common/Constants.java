// Stand-in for the QQ Connect SDK's Constants: request codes of the QQ sign-in screens.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;
}
