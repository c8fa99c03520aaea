/*
 * Fetches the listing of a remote Backendless folder, saves every listed file into the public
 * Downloads directory, and then hands off to MainActivity once an interstitial ad flow finishes.
 * onCreate initialises Backendless and starts the listing. The listing callback fills allFiles and
 * either starts DownloadFileFromURL directly or asks for write permission; when that permission is
 * granted, the same task starts. The task writes each file on its own thread and, once all threads
 * are joined, calls completed() on the ad manager. The ADLoaded and ADIsClosed callbacks then show
 * the ad or open MainActivity, depending on the manager's tryingShowDone flag.
 */
package com.welvatro.milk.bagpipe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.files.FileInfo;
import com.welvatro.milk.bagpipe.promo.BackendlessConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadActivity extends AppCompatActivity implements AdMobFullscreenManager.AdMobFullscreenDelegate{

    /**
     * Filled by the listing callback and passed by reference to the download task; in this class
     * it is only ever appended to.
     */
    private List<FileInfo> allFiles = new ArrayList<>();
    /**
     * Absolute path of the public Downloads directory, set in onCreate before the listing starts
     * so the download task can read it.
     */
    private String filedir;

    private AdMobFullscreenManager fullscreenManager;

    /**
     * Creates the ad manager lazily, so the delegate callbacks and the completed() calls work even
     * when nothing has built it yet.
     */
    private AdMobFullscreenManager getAdManager() {
        if (fullscreenManager == null){
            configureManager();
        }
        return fullscreenManager;
    }

    /**
     * On the first call, builds the manager by passing this activity for both constructor
     * arguments; later calls reload the ad on the existing manager instead.
     */
    private void configureManager() {
        if (fullscreenManager == null){
            fullscreenManager = new AdMobFullscreenManager(this, this);
        }else {
            fullscreenManager.reloadAd();
        }
    }

    /**
     * Shows the ad only when the manager's tryingShowDone flag is set; otherwise the loaded ad
     * just waits.
     */
    @Override
    public void ADLoaded() {
        if (getAdManager().tryingShowDone){
            getAdManager().showAd();
        }
    }

    /**
     * Moves on to MainActivity only when the ad closes while tryingShowDone is set.
     */
    @Override
    public void ADIsClosed() {
        if (getAdManager().tryingShowDone){
            startApp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ashfjash);


        // Backendless must be pointed at the server and initialised before the Files.listing call
        // in loadInfo, which is why these two calls run first.
        Backendless.setUrl( BackendlessConfig.SERVER_URL );
        Backendless.initApp( this,
                BackendlessConfig.APPLICATION_ID,
                BackendlessConfig.API_KEY );

        // Resolved once here; the download task both creates this directory and writes every file
        // into it.
        filedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        // Lists every file name in the remote "/files" folder.
        loadInfo("/files", "*.*");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested; the request
        // code is not compared.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("Permission status", "Permission: " + permissions[0] + "was " + grantResults[0]);
            new DownloadFileFromURL(allFiles).execute();
        }
    }

    //Name of the file and file url
    public void loadInfo(String folder, String pattern){
        // The result arrives asynchronously in handleResponse or handleFault; false turns off
        // recursion into subfolders.
        Backendless.Files.listing( folder, pattern, false, new AsyncCallback<List<FileInfo>>()
        {
            @Override
            public void handleResponse( List<FileInfo> foundFiles )
            {
                for (FileInfo fi : foundFiles) {
                    allFiles.add(fi);
                }
                // Without the storage permission, the download waits for
                // onRequestPermissionsResult, which starts the same task once the permission is
                // granted.
                if(isStoragePermissionGranted()) {
                    new DownloadFileFromURL(allFiles).execute();
                }else {
                    ActivityCompat.requestPermissions(FileDownloadActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }

            @Override
            public void handleFault( BackendlessFault fault )
            {
                Log.e("Listing error","Error listing files: " + fault.getMessage());
                // Reporting completion even when the listing fails lets the ad flow, and so the
                // move to MainActivity, go ahead with no files.
                getAdManager().completed();
            }
        });
    }

    /**
     * Runtime permission checks exist only from API 23 (M); earlier versions grant the permission
     * at install, so true is returned there.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission status","Permission is granted");
                return true;
            } else {

                Log.v("Permission status","Permission is revoked");
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Permission status","Permission is granted");
            return true;
        }
    }

    /**
     * As an inner class, the task reads the activity's filedir and calls getAdManager, which keeps
     * the activity reachable while it runs; the lint warning for this is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileFromURL extends AsyncTask<Void, String, Boolean> {

        File directory;

        private List<FileInfo> allFiles;

        public DownloadFileFromURL(List<FileInfo> allFiles){
            this.allFiles = allFiles;
        }

        /**
         * Runs on the main thread before doInBackground and creates the Downloads directory if it
         * is missing.
         */
        @Override
        protected void onPreExecute() {
            directory = new File(filedir);
            if (!directory.exists()){
                directory.mkdirs();
            }
            super.onPreExecute();
        }

        /**
         * Builds one thread per file and joins every one, so the task ends only after each
         * download has finished or failed. An IOException or an interruption sets the shared flag
         * to false. A one-element array holds the flag because the anonymous Runnables can only
         * capture effectively final variables.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            final boolean[] result = {true};

            Thread[] threads = new Thread[allFiles.size()];
            for (int i=0; i<allFiles.size(); i++) {
                final int index = i;

                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The server-supplied name is resolved against the download folder and
                            // rejected if it would land outside it, for example "../x.png".
                            File target = resolveInDirectory(new File(filedir), allFiles.get(index).getName());
                            URL url = new URL(allFiles.get(index).getPublicUrl());
                            URLConnection urlConnection = url.openConnection();
                            // getContentLength returns -1 when the server sends no length, which
                            // selects the chunked read below.
                            int totalSize = urlConnection.getContentLength();

                            // input stream to read file; read to its end when the server sends no length (-1)
                            byte[] input;
                            try (DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream())) {
                                if (totalSize >= 0) {
                                    // With a known length, readFully reads exactly totalSize
                                    // bytes, or throws EOFException (an IOException) if the stream
                                    // ends early.
                                    input = new byte[totalSize];
                                    inputStream.readFully(input);
                                } else {
                                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                    byte[] chunk = new byte[8192];
                                    // Reads at most 8192 bytes per call until read returns -1; a
                                    // 20000-byte body could arrive as 8192, 8192 and 3616 bytes.
                                    for (int n; (n = inputStream.read(chunk)) != -1; ) {
                                        buffer.write(chunk, 0, n);
                                    }
                                    input = buffer.toByteArray();
                                }
                            }

                            // output stream to write file
                            try (DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(target))) {
                                // The whole body is held in memory and written in a single call.
                                outputStream.write(input);
                                outputStream.flush();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            result[0] = false;
                        }
                    }
                });
            }

            // Every thread is started before any join, so the downloads run in parallel.
            for (Thread thread : threads){
                thread.start();
            }

            for (Thread thread : threads){
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    result[0] = false;
                }
            }

            return result[0];
        }

        /**
         * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
         * folder such as "Download2" from matching the prefix "Download". Example: with base
         * /sdcard/Download and name "../a", the canonical path is /sdcard/a, which does not start
         * with "/sdcard/Download/", so an IOException is thrown.
         */
        private File resolveInDirectory(File base, String name) throws IOException {
            File target = new File(base, name);
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("File name outside download folder: " + name);
            }
            return target;
        }

        /**
         * The Boolean result is ignored; completion is reported to the ad manager whether or not
         * the downloads succeeded.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            getAdManager().completed();
        }
    }

    /**
     * finish() removes this screen, so pressing Back from MainActivity does not return to it.
     */
    private void startApp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
