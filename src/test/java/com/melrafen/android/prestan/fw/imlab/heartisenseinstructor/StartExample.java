/*
 * Renders the first screen of MainActivity on a 360 × 640 dp xhdpi configuration and prints every
 * visible non-empty text. NATIVE graphics mode makes Robolectric draw real pixels, so the bitmap
 * holds the actual screen rather than an empty image.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start: MainActivity as the host (here Robolectric) creates it. Prints the texts on the
 * screen and writes target/start-screen.png. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during start-up, so the printed texts and the drawing
        // reflect the settled screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view is already laid out, so its size is the window in pixels; xhdpi has two
        // pixels per dp, so 360 dp of width becomes 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist below the working
        // directory; PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only the displayed page of a ViewFlipper is walked, so texts on the flipper's other
            // screens, such as the onboarding, stay out of the output.
            if (group instanceof android.widget.ViewFlipper) {
                printTexts(((android.widget.ViewFlipper) group).getCurrentView());
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
