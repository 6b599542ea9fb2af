// Stand-in for Pgyer's crash reporting (PgyCrashManager). Nothing is recorded or sent.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
