package com.garveto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garveto.Activity.SpleshScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): the replacement server on this machine,
 * then the launcher SpleshScreen under Robolectric, the app's host, with the base-URL settings
 * pointing at that server; the screen it shows is saved as target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
    @Test
    public void start() throws Exception {
        SpleshScreen screen = Robolectric.buildActivity(SpleshScreen.class).setup().visible().get();
        settle();
        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
