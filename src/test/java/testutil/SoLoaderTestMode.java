package testutil;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric's application has no native library folder, where SoLoader (started by
 * Fresco.initialize) looks first. Before each test's application is made, this puts SoLoader in
 * its test mode: it then loads no native library; Fresco's pipeline runs without native code.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
