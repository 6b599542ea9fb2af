// Stand-in for the QQ Connect SDK's SystemUtils: whether mobile QQ is there for a sign-in. It never
// is here, since the QQ app is not rebuilt.
package com.tencent.open.utils;

import android.content.Context;

public class SystemUtils {
    public static boolean checkMobileQQ(Context context) {
        return false;
    }
}
