package com.ixvator.away;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android would, as the host's part only: creates the activity named by
 * -Dactivity (HomeActivity by default) with the intent action -Daction, makes it visible, writes a
 * PNG of its window under target/ and prints the texts on the screen. Run it with
 * mvn test -Dtest=AppStart [-Dactivity=Guide] [-Daction=WhatsNew]; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "HomeActivity");
        // A name with a dot is taken as a full class name. Otherwise the app's package is
        // prepended. A class that is not an Activity fails in asSubclass.
        Class<? extends Activity> activityClass = Class.forName(name.contains(".") ? name : "com.ixvator.away." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        String action = System.getProperty("action");
        // An empty -Daction counts as none, so the intent keeps no action.
        if (action != null && !action.isEmpty()) intent.setAction(action);

        // setup runs create, start and resume. visible attaches the window so it is laid out and
        // can be drawn.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        // Runs work the activity posted at start, so the picture shows its result.
        ShadowLooper.idleMainLooper();

        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a window that was never laid out has.
        // The bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Goes into Maven's target directory, one file per activity, overwritten on each run.
        File png = new File("target", "screen-" + activityClass.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
        printTexts(window);
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
