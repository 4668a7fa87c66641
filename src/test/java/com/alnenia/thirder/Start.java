/*
 * Runs the app from its launcher intent through every screen that finishes itself at once, then
 * draws the screen that stays open into a PNG and writes out its visible texts. Servers.api() runs
 * first, so requests made while a screen is set up have a server to answer them. Each screen gets
 * a fixed 1.5 seconds before the loop reads what it started. collectTexts walks the view tree
 * depth first, so the texts come out in layout order.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The README's start command (./start.sh, or mvn test -Dtest=Start): starts the stand-in servers,
 * runs the app's launcher, follows the screens it opens, then saves the last one as
 * target/screen.png and its texts as target/screen.txt (also printed). Surefire's default
 * includes leave it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Servers.api();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher in the manifest", next);
        Activity screen = null;
        // A screen that finishes itself at once hands over to the one it starts.
        while (next != null && (screen == null || screen.isFinishing())) {
            // Builds the class named by the intent's component, with the intent itself, and runs
            // it through the full setup lifecycle so its layout is attached and laid out.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The condition only turns true once the clock passes the deadline, so this always
            // waits the full 1.5 seconds before the next started activity is read.
            long end = System.currentTimeMillis() + 1500;
            Servers.await(() -> System.currentTimeMillis() > end);
            // Null when the screen started nothing, which ends the loop; the loop also ends when
            // the new screen is not finishing.
            next = shadowOf(screen).getNextStartedActivity();
        }

        View root = screen.getWindow().getDecorView();
        // The size is that of the laid-out decor view, so with a 360x640 dp screen at xhdpi's
        // factor of 2 it is at most 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class is what makes this draw real pixels.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder(screen.getClass().getSimpleName() + " ("
                + png.getPath() + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")\n");
        collectTexts(root, texts);
        Files.write(new File("target/screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped with all its children, even children that are
        // themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are collected; views with empty text add no
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
