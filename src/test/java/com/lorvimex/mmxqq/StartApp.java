package com.lorvimex.mmxqq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): `mvn -B test -Dtest=StartApp`. Starts the stand-in server, runs the app
 * from its launcher with the real application class, follows the screens it opens, then prints the screen
 * it reached and writes a picture of it to target/start-screen.png. Not a test: surefire runs it by name only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int quiet = 0;
        while (quiet < 5) {
            Thread.sleep(300);
            Screens.idleFor(1000);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
                System.out.println("opened " + screen.getName());
                quiet = 0;
            } else {
                quiet++;
            }
        }
        System.out.println("The app reached " + current.getClass().getName() + " \"" + current.getTitle() + "\"");
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start-screen.png");
    }
}
