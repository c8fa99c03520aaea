/*
 * Tests FileDownloadActivity: it must ask for storage permission, download every listed file into
 * Download/ once permission is granted, and start MainActivity even when the listing or a single
 * download fails. Each test pumps the main looper with MainLooper.runUntil while the activity's
 * background work runs. Downloaded bytes are compared with the 17 samples under
 * stubs/backendless/files.
 */
package com.welvatro.milk.bagpipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.backendless.files.FileInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadActivityTest {
    /**
     * The one permission the activity is expected to request, kept as an array to compare with the
     * request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static File download() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    // the next screen started, passing over the permission request
    private static Intent nextScreen(FileDownloadActivity activity, long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The result is null when no intent naming a component arrives within millis; intents
        // without one are consumed and dropped.
        boolean started = MainLooper.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null, millis);
        return started ? next[0] : null;
    }

    private static void assertEverySampleDownloaded() throws Exception {
        File[] samples = new File("stubs/backendless/files").listFiles();
        // A fixed count keeps an empty or partial sample folder from letting the loop below pass
        // with nothing checked.
        assertEquals(17, samples.length);
        for (File sample : samples) {
            assertArrayEquals(sample.getName(), Files.readAllBytes(sample.toPath()),
                    Files.readAllBytes(new File(download(), sample.getName()).toPath()));
        }
    }

    @Test
    public void downloadsEveryListedFileThenOpensMainActivity() throws Exception {
        // Granted before setup, so no prompt is answered here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FileDownloadActivity activity = Robolectric.buildActivity(FileDownloadActivity.class).setup().get();

        Intent next = nextScreen(activity, 20000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEverySampleDownloaded();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForStoragePermissionAndDownloadsOnlyOnceGranted() throws Exception {
        FileDownloadActivity activity = Robolectric.buildActivity(FileDownloadActivity.class).setup().get();
        assertTrue(MainLooper.runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, 20000));
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Request code 1 is the one this test answers with; after a denial, Download/ must stay
        // empty for a whole second.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(MainLooper.runUntil(() -> download().exists() && download().list().length > 0, 1000));

        // The grant goes to the application before the callback, so the activity's own permission
        // check agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), nextScreen(activity, 20000).getComponent().getClassName());
        assertEverySampleDownloaded();
    }

    @Test
    public void listingFaultIsLoggedAndGoesOnToMainActivity() throws Exception {
        FileDownloadActivity activity = Robolectric.buildActivity(FileDownloadActivity.class).setup().get();
        assertTrue(MainLooper.runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, 20000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        // Calling loadInfo directly with a folder that does not exist makes the listing fail; the
        // activity must log it under the tag "Listing error" and still move on without downloading
        // anything.
        activity.loadInfo("/missing", "*.*");

        assertTrue(MainLooper.runUntil(() -> !ShadowLog.getLogsForTag("Listing error").isEmpty(), 20000));
        assertEquals(MainActivity.class.getName(), nextScreen(activity, 20000).getComponent().getClassName());
        assertFalse(download().exists() && download().list().length > 0);
    }

    @Test
    public void downloadsAFileSentWithoutALengthAndGoesOnPastOneThatFails() throws Exception {
        byte[] picture = Files.readAllBytes(new File("stubs/backendless/files/full.png").toPath());
        // Port 0 lets the system choose a free port, which is read back from getAddress for the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/chunked.png", exchange -> {
            // With this, the activity must copy until the stream ends instead of relying on a
            // known size.
            exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        try {
            FileDownloadActivity activity = Robolectric.buildActivity(FileDownloadActivity.class).setup().get();
            assertTrue(MainLooper.runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, 20000));
            List<FileInfo> files = new ArrayList<>();
            // The server has no context for missing.png, so that request gets a 404 and must be
            // passed over without stopping the other file.
            for (String name : new String[]{"chunked.png", "missing.png"}) {
                FileInfo file = new FileInfo();
                file.setName(name);
                file.setPublicUrl("http://localhost:" + server.getAddress().getPort() + "/" + name);
                files.add(file);
            }

            // DownloadFileFromURL is an inner class of the activity: it is created on this
            // activity and given the hand-made list in place of a listing.
            activity.new DownloadFileFromURL(files).execute();

            assertEquals(MainActivity.class.getName(), nextScreen(activity, 20000).getComponent().getClassName());
            assertArrayEquals(picture, Files.readAllBytes(new File(download(), "chunked.png").toPath()));
            assertFalse(new File(download(), "missing.png").exists());
        } finally {
            // stop(0) frees the port at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
