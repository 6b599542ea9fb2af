package testutil;

import android.os.Handler;

import com.android.volley.RequestQueue;
import com.kg.v1.config.DataInitializer;
import com.kg.v1.net.RequestManager;
import com.kg.v1.statistics.StatisticsManager;

import java.lang.reflect.Field;

/**
 * Each test has a new application, as a new process would, but the com.kg line's once-per-process
 * singletons survive between tests (and Robolectric clears their background loopers' queues). These
 * run their start again in the test's application.
 */
public final class KgProcess {
    private KgProcess() {
    }

    /**
     * The app's database start (DataInitializer): the databases open in this test's application.
     * The request queues start empty too: Volley holds a request back behind one to its URL still
     * in flight, and an earlier test's end may have dropped that one's answer.
     */
    public static void initData() {
        try {
            set(DataInitializer.class, DataInitializer.getInstance(), "initialized", false);
            for (String queue : new String[] {"paramQueue", "plainQueue", "cachedQueue"}) {
                Field f = RequestManager.class.getDeclaredField(queue);
                f.setAccessible(true);
                RequestQueue old = (RequestQueue) f.get(RequestManager.getInstance());
                if (old != null) {
                    old.stop();
                }
            }
            set(RequestManager.class, null, "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DataInitializer.getInstance().init();
    }

    /** A new StatisticsManager, whose upload loop starts now; the loop of the old one ends. */
    public static StatisticsManager newStatistics() {
        try {
            Field handler = StatisticsManager.class.getDeclaredField("handler");
            handler.setAccessible(true);
            ((Handler) handler.get(StatisticsManager.getInstance())).getLooper().quit();
            set(Class.forName(StatisticsManager.class.getName() + "$InstanceHolder"), null, "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return StatisticsManager.getInstance();
    }

    private static void set(Class<?> type, Object target, String field, Object value)
            throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
