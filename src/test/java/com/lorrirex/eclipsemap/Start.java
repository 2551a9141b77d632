/*
 * Runs MainActivity under Robolectric with native graphics and polls the main looper until the
 * computing label is no longer visible. It then reads the info table's rows as tab-separated
 * visible texts and draws the window's decor view into a bitmap.
 */
package com.lorrirex.eclipsemap;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README: mvn -q test -Dtest=Start): opens the main screen in Robolectric as
 * Android would, waits for the path, prints the timing rows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View computing = activity.findViewById(R.id.labelComputing);
        // Polls at most 1200 times at 100 ms, about two minutes; each idle() runs the tasks queued
        // on the main looper meanwhile, which is what lets the label change. If the limit is
        // reached, the test still goes on and prints whatever is shown.
        for (int i = 0; i < 1200 && computing.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(((TextView) activity.findViewById(R.id.labelTimezone)).getText());
        // Takes the table as the grandparent of the latitude info view, so that view must sit
        // inside a row that sits directly inside the table.
        TableLayout table = (TableLayout) activity.findViewById(R.id.infoLattitude).getParent().getParent();
        for (int i = 0; i < table.getChildCount(); i++) System.out.println(texts(table.getChildAt(i)));
        System.out.println("Path points: " + activity.centralLine.getPoints().size());

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of zero, so the decor view must already be
        // laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Collects visible TextView texts depth-first, each followed by a tab; a hidden view gives
     * nothing for itself and its children. Every other visible view is cast to ViewGroup, so a
     * visible non-text leaf would throw ClassCastException.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\t";
        String s = "";
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s += texts(((ViewGroup) view).getChildAt(i));
        return s;
    }
}
