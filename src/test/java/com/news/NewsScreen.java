package com.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.news.db.PromosDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test routine shared by the news program's tests: start NewsActivity, let it settle, read and tap its texts. */
final class NewsScreen {
    private NewsScreen() {
    }

    /** Starts NewsActivity (with the given intent, or the launcher's when null). */
    static ActivityController<NewsActivity> start(Intent intent) throws InterruptedException {
        // The promo database is a singleton that outlives a test: each starts with none stored.
        Thread clear = new Thread(() -> PromosDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        clear.join();
        return (intent == null ? Robolectric.buildActivity(NewsActivity.class) : Robolectric.buildActivity(NewsActivity.class, intent)).setup();
    }

    /** Runs the main looper (network answers arrive on other threads) until done holds or 10 s pass. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until a text starting with text shows; returns whether one does. */
    static boolean waitFor(Activity activity, String text) throws InterruptedException {
        settle(() -> shows(activity, text));
        return shows(activity, text);
    }

    /** Settles until a text starting with text shows; fails listing the texts on screen otherwise. */
    static void expect(Activity activity, String text) throws InterruptedException {
        if (!waitFor(activity, text)) throw new AssertionError("Not on screen: " + text + " " + texts(activity));
    }

    /** Whether a visible text starts with text. */
    static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity)) if (shown.startsWith(text)) return true;
        return false;
    }

    /** The texts of the visible text views, in screen order (with HTML markup left out). */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the visible text views under view, in screen order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Taps the view whose text starts with text (its nearest clickable holder). */
    static void tap(Activity activity, String text) throws InterruptedException {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("Not on screen: " + text + " " + texts(activity));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        pump(5);
    }

    /** Runs the main looper a few times, 100 ms apart. */
    static void pump(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The fragment on top of the content frame. */
    static Fragment top(NewsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Settles until image holds a picture, draws the screen (a second time once a cross-fade is over), saves target/name.png. */
    static Bitmap screenshot(Activity activity, android.widget.ImageView image, String name) throws InterruptedException, IOException {
        settle(() -> image.getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return save(root, name);
    }

    /** Draws the screen from root and saves it as target/name.png. */
    static Bitmap save(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Whether the screenshot shows about the colour rgb (a placeholder picture's) at view's centre. */
    static boolean showsColour(Bitmap shot, View view, int rgb) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int pixel = shot.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) if (Math.abs((pixel >> shift & 255) - (rgb >> shift & 255)) > 12) return false;
        return true;
    }

    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).trim().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
