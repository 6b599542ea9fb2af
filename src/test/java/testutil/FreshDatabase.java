package testutil;

import com.kg.v1.config.DataInitializer;

import java.lang.reflect.Field;

/**
 * Each test has a new application, as a new process would, but DataInitializer's once-per-process
 * flag survives between tests; this clears it and runs the app's database start again, so the
 * databases open in this test's application (the earlier ones are closed).
 */
public final class FreshDatabase {
    private FreshDatabase() {
    }

    public static void init() {
        try {
            Field initialized = DataInitializer.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(DataInitializer.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DataInitializer.getInstance().init();
    }
}
