/*
 * Drives the app from its launch intent, pumping the main looper through MainLooper.runUntil and
 * taking each intent the current activity starts. An intent without a component is taken as a
 * permission prompt and answered by granting. The first intent that names a component is built and
 * set up, which ends the walk, and the Download/ listing then shows what the app saved.
 */
package com.welvatro.milk.bagpipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/**
 * The start command (see README): Android's part, played by Robolectric. It creates the manifest's
 * Application, starts its MAIN/LAUNCHER activity, taps Allow when the app asks for a permission,
 * follows the screens that the app starts and prints where it lands and what is in Download/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        Intent[] next = new Intent[1];
        // next is a one-element array so the lambda can hand back the intent it found; after 30
        // seconds with nothing started, runUntil returns false and next[0] is left null.
        while (MainLooper.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 30000)) {
            if (next[0].getComponent() != null) {
                System.out.println("Landed on " + start(next[0]).getClass().getName());
                break;
            }
            // The answered request stays the last one, so each later intent without a component
            // grants it again; the application grant comes first so the activity's own permission
            // check agrees with the result passed in.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        if (next[0] == null) {
            throw new AssertionError("the app started no screen after " + activity.getClass().getName());
        }
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        System.out.println("Download/ (" + download + "):");
        File[] files = download.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            System.out.println("  " + file.getName() + " " + file.length() + " bytes");
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit: the activity class comes from its component's class name,
        // and setup runs create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
