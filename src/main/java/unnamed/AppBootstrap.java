package unnamed;

import android.content.Context;

/**
 * Called from the Application's attachBaseContext, where a multidex build installs its secondary
 * dex files. The runtimes this app runs on (API 21 and later) load every dex file of the app
 * themselves, so there is nothing to install.
 */
public final class AppBootstrap {
    private AppBootstrap() {
    }

    public static void install(Context context) {
    }
}
