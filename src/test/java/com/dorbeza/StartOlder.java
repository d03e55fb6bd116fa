package com.dorbeza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.activities.YourNewsOnBoardingActivity;
import com.dorbeza.jobs.NewspaperTabJob;
import com.dorbeza.server.ContentServer;
import com.sollario.psreadersdkcontainer.activity.ContainerReplicaActivity;
import com.sollario.server.ReaderServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the older program as a first start does: LatApp, then SplashActivity, which waits for the
 * configuration and routes to the Your News onboarding; its Continue opens the main screen. Prints
 * the texts of each screen and saves target/older-onboarding.png and target/older-start.png; then the
 * Newspaper tab's edition hub (target/older-hub.png) and its newest edition in the replica reader
 * (target/older-reader.png), opened for a subscriber.
 * (Notifications are allowed beforehand, so the splash doesn't stop at the permission prompt.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class, qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOlder {
    /**
     * Shared by the whole class: started once before LatApp exists and stopped once after the last
     * test.
     */
    private static ContentServer server;

    /** Up before LatApp is created, since LatApp asks for the config at once. */
    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper for about ms of its clock, letting network answers arrive. */
    static void settle(long ms) throws InterruptedException {
        // Each step advances the looper clock 100 ms, then sleeps 20 ms of real time so background
        // network threads can post their answers. For example, settle(1500) is 15 steps: 1.5 s of
        // looper time and about 0.3 s of wall time.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Runs whatever the last step's answers posted without advancing the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("splash", splash);
        Intent next = null;
        // Polls for up to 70 × 100 ms = 7 s of looper time and stops at the first screen the
        // splash starts.
        for (int i = 0; i < 70 && next == null; i++) {
            settle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash routed nowhere", next);

        // Built from the splash's intent, so the onboarding gets the extras the splash set.
        Activity onboarding = Robolectric.buildActivity(YourNewsOnBoardingActivity.class, next).setup().get();
        settle(300);
        print("onboarding", onboarding);
        save(onboarding, "target/older-onboarding.png");

        onboarding.findViewById(R.id.btnText).performClick();
        Intent main = shadowOf(onboarding).getNextStartedActivity();
        assertNotNull("onboarding opened nothing", main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(1500);
        print("main", activity);
        save(activity, "target/older-start.png");
        assertTrue("main screen still open", !activity.isFinishing());

        // The Newspaper tab's edition hub, and its newest edition in the replica reader (for a subscriber).
        ReaderServer reader = ReaderServer.start();
        // The reader server is stopped even when opening the edition or saving a shot throws.
        try {
            ContainerReplicaActivity replica = NewspaperTabJob.openNewestEdition(activity);
            // The hub is captured on the main screen right after the edition opens, before any
            // settling.
            print("hub", activity);
            save(activity, "target/older-hub.png");
            // Lets the reader's pages load before its texts and image are taken.
            settle(500);
            print("reader", replica);
            save(replica, "target/older-reader.png");
        } finally {
            reader.stop();
        }
    }

    private static void print(String screen, Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) System.out.println("[" + screen + "] " + text);
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Lists that a tap laid out at another size are laid out again in the window first.
        forceLayout(root);
        // EXACTLY pins the root to the window's current size, so it can't shrink to its content.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // createBitmap throws on a zero width or height, so a window not yet laid out still yields
        // a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the directory is missing.
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Marking only the root is not enough: children would keep their cached measurements when
     * their specs are unchanged.
     */
    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    static void collect(View view, List<String> texts) {
        // A hidden view skips its whole subtree, including any children marked visible. Texts are
        // collected depth-first, in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
