package com.kh.pisey.khmermusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command, not a test (its name does not end in Test, so `mvn test` skips it):
 * `mvn -q test -Dtest=Launch [-Dactivity=<simple name or class name>]`. With the stand-in server
 * running, it starts the manifest's launcher activity (or the -Dactivity one) as Android would,
 * follows the activities it starts, then prints what a person would see (the view tree with ids,
 * texts and visibility) and saves a screenshot to target/launch-<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private static final String PACKAGE = "com.kh.pisey.khmermusic";
    private static final String DEFAULT_LAUNCHER = PACKAGE + ".ui.activity.SplashScreenActivity";
    /** Activities started one after another (splash, home, ...) that are followed. */
    private static final int MAX_HOPS = 3;
    /** Rounds of idling per activity: each runs the main looper 100 ms ahead, then waits 50 ms. */
    private static final int SETTLE_ROUNDS = 60;

    @Test
    public void launch() throws Exception {
        TestServer.start();
        DeviceMusic.install(DeviceMusic.SAMPLE);
        Context context = RuntimeEnvironment.getApplication();
        Class<? extends Activity> start = activityClass(context, System.getProperty("activity", "").trim());
        System.out.println("start: " + start.getName());
        Activity activity = Robolectric.buildActivity(start).setup().get();
        settle();
        for (int hop = 0; hop < MAX_HOPS; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
        }
        StringBuilder tree = new StringBuilder();
        print(activity.getWindow().getDecorView(), 0, tree);
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        System.out.print(tree);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screenshot: " + screenshot(activity));
    }

    /**
     * The launcher activity of the manifest (SplashScreenActivity if none is found), or the named
     * one: a class name, or a simple name looked up among the manifest's activities and then in
     * ui.activity.
     */
    private static Class<? extends Activity> activityClass(Context context, String name) throws Exception {
        PackageManager manager = context.getPackageManager();
        if (name.isEmpty()) {
            Intent launcher = manager.getLaunchIntentForPackage(context.getPackageName());
            name = launcher != null && launcher.getComponent() != null
                    ? launcher.getComponent().getClassName() : DEFAULT_LAUNCHER;
        } else if (!name.contains(".")) {
            String found = PACKAGE + ".ui.activity." + name;
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.name.endsWith("." + name)) {
                        found = activity.name;
                    }
                }
            }
            name = found;
        }
        return Class.forName(name).asSubclass(Activity.class);
    }

    /**
     * Robolectric's main looper is paused: it runs posted work (splash delays, Volley replies from
     * the server) only when idled, so idle it in bounded rounds with short real waits.
     */
    private static void settle() throws InterruptedException {
        for (int round = 0; round < SETTLE_ROUNDS; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" [invisible]");
        } else if (view.getVisibility() == View.GONE) {
            out.append(" [gone]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("basedir", "."), "target/launch-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
