/*
 * Runs the example game's start under Robolectric with native graphics on a 400x720dp xhdpi
 * screen. It grants two permissions, gives the installed package a signature, and builds the
 * activity through its lifecycle. It then waits for the SDK's first dialog, which may be the
 * announcements or the login dialog. When the announcements come first, it closes them and waits
 * again for login. Each screen is drawn to a PNG, and await and save both work on the main looper
 * and the latest shown dialog.
 */
package example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import garmevik.jedigames.platform.GarmeVikActivityLogin;
import garmevik.jedigames.platform.GarmeVikDialogAnnouncement;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Android (Robolectric) launches the example game, the person allows the permissions,
 * reads the day's announcements, and the SDK's login dialog opens. Each screen is saved as a PNG
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartExampleGame {

    @Test
    public void start() throws Exception {
        // Only READ_PHONE_STATE of the activity's two requested permissions is granted, so
        // ACCESS_FINE_LOCATION stays ungranted, while READ_EXTERNAL_STORAGE is granted besides.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // an installed game is signed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        // setup() runs create, start, resume and visible, so onCreate registers the game callback
        // and hands the permission list to the SDK, and onResume forwards to it, before any
        // waiting starts.
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Either dialog is accepted because the announcements may be skipped, in which case the
        // login dialog is the first to show.
        Dialog shown = await(GarmeVikDialogAnnouncement.class, GarmeVikActivityLogin.class);
        if (shown instanceof GarmeVikDialogAnnouncement) {
            save(game, shown, "start-announcement.png");
            // The close button is found by resource name at runtime, and clicking it runs the
            // dialog's own close listener, which dismisses it before any follow-up dialog opens.
            shown.findViewById(game.getResources().getIdentifier("garmevik_announcement_close", "id", game.getPackageName())).performClick();
            shown = await(GarmeVikActivityLogin.class);
        }
        save(game, shown, "start-login.png");
        System.out.println("the login dialog is open: target/start-login.png");
    }

    @SafeVarargs
    private static Dialog await(Class<? extends Dialog>... types) {
        // 3000 rounds of 10 ms give up to 30 seconds of looper time, advanced on the simulated
        // clock rather than waited for in real time.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Dialog latest = ShadowDialog.getLatestDialog();
            for (Class<? extends Dialog> type : types) {
                // getLatestDialog can return null before any dialog exists; isInstance(null) is
                // false, so isShowing is never reached on null.
                if (type.isInstance(latest) && latest.isShowing()) {
                    return latest;
                }
            }
        }
        throw new AssertionError("no dialog opened");
    }

    /** the game's screen, dimmed, with the dialog's window over it */
    private static void save(Activity game, Dialog dialog, String name) throws Exception {
        View screen = game.getWindow().getDecorView();
        View window = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Alpha 0x99 is about 60% black over the game's screen, standing in for the dialog's dim.
        canvas.drawColor(0x99000000);
        // Centres the dialog window: for example, an 800 px wide screen and a 600 px wide window
        // give an offset of 100 px.
        canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
