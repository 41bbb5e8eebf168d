/*
 * Runs the app under Robolectric the way a user would. It opens the first screen, and when the
 * system property photo names a file, it taps pick, answers the gallery request with that file and
 * opens the editor with the intent the first screen started. shoot waits for the main looper to go
 * idle, then draws the window's decor view into a bitmap of its own size.
 */
package com.eltetra.stylishjewelleryphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): runs the app as a user would and writes each screen as a PNG. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity first = shoot(Robolectric.buildActivity(SelectImageActivity.class).setup().get(), "1-first");
        if (System.getProperty("photo") != null) {
            first.findViewById(R.id.pickbtn).performClick();
            Uri photo = Uri.fromFile(new File(System.getProperty("photo")));
            // The first getNextStartedActivity returns the pick request, which the result must
            // answer; the call after it returns the intent for MainActivity.
            shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
            Intent editor = shadowOf(first).getNextStartedActivity();
            shoot(Robolectric.buildActivity(MainActivity.class, editor).setup().get(), "2-editor");
        }
    }

    private static Activity shoot(Activity activity, String name) throws Exception {
        // Idling first lets queued work such as layout run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates the folder when absent; the path is relative to the working directory.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
