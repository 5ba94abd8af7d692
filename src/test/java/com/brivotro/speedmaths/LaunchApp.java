/*
 * Prints what a user first sees when the app opens. It resolves the launcher intent of the app's
 * own package, loads the activity class it names and drives that activity through setup. It then
 * walks the content view tree depth first, printing the class and text of each visible text view
 * and the class of every other visible leaf view.
 */
package com.brivotro.speedmaths;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the device and opens the app as the launcher does, then prints what
 * the screen shows. It is no test; run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher entry is not an
        // Activity, before anything is built.
        Class<? extends Activity> start =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(start, launcher).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + start.getSimpleName() + ":");
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // A container prints nothing itself; only its visible descendants appear, in child
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else {
            System.out.println("  " + view.getClass().getSimpleName());
        }
    }
}
