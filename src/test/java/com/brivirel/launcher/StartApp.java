/*
 * Starts the launcher's home activity against a StubServer and saves a rendered picture of it.
 * Before the launch, the shared HTTP client is redirected to the server, and the SDK's upload and
 * frontend URLs are pointed at it, so network calls made at startup are answered from the
 * stubs/server-data folder.
 */
package com.brivirel.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brivirel.am3.core.SdkState;
import com.brivirel.weather.remote.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command: the app under Robolectric, its host, with the stand-in server running.
 * It opens the home screen and writes a picture of it to target/launcher-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("LauncherApplication started; licence answer: " + LicenseCallback.getAnswer());
        StubServer server = StubServer.start(new File("stubs/server-data"), 0);
        server.redirect(NetworkClient.getInstance().httpClient);
        SdkState.getConfig().uploadUrl = server.url("/am3/uploads/messages/live/%s/crypted/%s.data");
        SdkState.getConfig().frontendUrl = server.url("/am3/frontend");
        try {
            Activity home = Robolectric.buildActivity(Launcher.class).setup().get();
            // Twenty rounds of 50 ms, about one second, give background loads time, and idle()
            // runs their posted UI work before the picture is taken.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            screenshot(home, new File("target/launcher-home.png"));
        } finally {
            // The server is stopped even when the launch or the screenshot throws.
            server.stop();
        }
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. At xhdpi, two pixels per dp, the
        // 360x640 dp screen is 720x1280 pixels. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file);
    }
}
