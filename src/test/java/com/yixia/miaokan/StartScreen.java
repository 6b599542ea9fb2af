package com.yixia.miaokan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import testutil.Loop;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches a start screen as the launcher does, with the stub
 * server up, follows the screens it opens, prints the texts on screen and writes
 * target/start-SCREEN.png. -Dstart=main (default) or -Dstart=kg; -Dstart.seconds=N waits longer.
 * Where a screen waits for a tap (TAPS), it taps.
 * Not a test: surefire runs it only when asked with -Dtest=StartScreen.
 */
@RunWith(StartScreen.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {

    static final String APPLICATION = "com.yixia.miaokan.MiaoKanApplication";

    static String screen() {
        return "kg".equals(System.getProperty("start")) ? "com.kg.v1.WelcomeActivity"
                : "com.yixia.miaokan.activity.MainActivity";
    }

    /** Runs nothing, and says so, while the application or the start screen does not compile. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        public void run(RunNotifier notifier) {
            for (String name : new String[]{APPLICATION, screen()}) {
                if (StartScreen.class.getClassLoader().getResource(name.replace('.', '/') + ".class") == null) {
                    System.out.println("[start] " + name + " does not compile yet (see README, excluded files)");
                    return;
                }
            }
            super.run(notifier);
        }
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        long wait = Long.getLong("start.seconds", 4) * 1000;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), screen());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Loop.runFor(wait);
        for (int hop = 0; hop < 3; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = tapThrough(activity, wait);
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("[start] " + activity.getClass().getName() + " opened " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            Loop.runFor(wait);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] on screen: " + activity.getClass().getName());
        printTexts(root);
        File png = new File("target", "start-" + ("kg".equals(System.getProperty("start")) ? "kg" : "main") + ".png");
        screenshot(root, png);
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }

    /** Buttons a screen waits on before it goes on (the first launch's guide); tapped as a user would. */
    static final String[] TAPS = {"kg_guide_start_btn"};

    private static Intent tapThrough(Activity activity, long wait) {
        for (String name : TAPS) {
            View button = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (button != null) {
                System.out.println("[start] tap " + name);
                button.performClick();
                Loop.runFor(wait / 4);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        return null;
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, File png) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 360;
        int h = root.getHeight() > 0 ? root.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A first pass starts what fades in when first drawn (Fresco's pictures); the second shows it.
        root.draw(new Canvas(bitmap));
        Loop.runFor(500);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
