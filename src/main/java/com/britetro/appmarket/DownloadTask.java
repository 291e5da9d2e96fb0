/*
 * Downloads a file from a URL into the app's external Downloads folder on a background thread,
 * then hands it to the package installer. downloadFile starts the task, doInBackground streams the
 * bytes and returns the file or null on an IOException, and onPostExecute, on the main thread,
 * opens the installer only when a file came back. The installer gets a content URI from the
 * FileProvider authority "<package name>.provider", with read permission granted.
 */
package com.britetro.appmarket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Void, File> {
    private final Context mContext;

    public DownloadTask(Context context) {
        mContext = context;
    }

    public void downloadFile(String url) {
        // An AsyncTask instance can execute only once, so a second call on the same object throws
        // IllegalStateException.
        execute(url);
    }

    @Override
    protected File doInBackground(String... urls) {
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(urls[0]).getLastPathSegment());
        try (InputStream in = new URL(urls[0]).openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                // Only n bytes are written because the last read may fill just part of the
                // 8192-byte buffer.
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            Log.d("error", e.toString());
            // Null tells onPostExecute the download failed, so no installer is started.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(
                    FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file),
                    "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
