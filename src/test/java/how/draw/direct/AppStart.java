/*
 * Polls loaded between idle steps until the list has cells, then draws the window ten more times
 * while idling so that image loads and fades can finish. It prints the visible texts of the window
 * and of each showing dialog, and paints those dialogs centred over the screen on the same bitmap
 * before writing it as a PNG. Nothing is asserted; the printed lines and the picture are the
 * result.
 */
package how.draw.direct;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import udenity.draw.dinosaurs.kids.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here, run by the README's start command and not by the tests:
 * Robolectric starts AppHostActivity through the manifest (which makes the real App), the main
 * looper runs until the first screen has loaded, then what the user sees is printed and a picture
 * of the screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHostActivity activity = Robolectric.setupActivity(AppHostActivity.class);
        // Bounded: up to 5 s for the grid, then a moment for its images to decode in the background.
        for (int i = 0; i < 50 && !loaded(activity); i++) {
            // Each round moves the looper clock on by 100 ms and sleeps 50 ms, so 50 rounds cover
            // 5 s of looper time.
            idle();
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out by now: a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        for (int i = 0; i < 10; i++) {
            // Each frame drawn runs the images' cross-fades on, as the screen's frames would.
            screen.draw(canvas);
            idle();
        }
        System.out.println("Window: " + activity.getTitle());
        printTexts(screen);
        // The screen's last frame goes onto the bitmap before any dialog is painted over it.
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                printTexts(window);
                // Centres the dialog: a 480 px wide screen and a 400 px wide dialog give an x
                // offset of 40.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
        }
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // idleFor only runs main-looper tasks; the real sleep gives background threads, such as
        // image decoding, time to finish.
        Thread.sleep(50);
    }

    private static boolean loaded(AppHostActivity activity) {
        RecyclerView list = activity.findViewById(R.id.listView);
        return list != null && list.getChildCount() > 0;
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with all their children, so only text that is on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
