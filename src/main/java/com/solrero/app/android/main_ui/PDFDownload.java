/*
 * Downloads a PDF into the public Downloads directory and passes it to another app. onCreate reads
 * the extras and starts DownloadTask. Its background step writes the file and returns it, or null
 * on any exception. onPostExecute hands that result to openPdf on the UI thread, which shows an
 * error toast for null or opens a chooser. The activity finishes in both cases.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the PDF at "pdf_url" and hands it to a PDF viewer, or attaches it to an e-mail when
 * "send_email" is "yes". ViewDownload checks the storage permission before starting it.
 */
public class PDFDownload extends Activity {

    private String pdfUrl;
    private String pdfTitle;
    private boolean sendEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        pdfUrl = extras.getString("pdf_url");
        pdfTitle = extras.getString("pdf_title");
        // Any value other than "yes", including a missing extra, opens the viewer instead of
        // e-mail.
        sendEmail = "yes".equals(extras.getString("send_email"));
        new DownloadTask().execute();
    }

    private void openPdf(File file) {
        if (file == null) {
            Toast.makeText(this, "Unable to download the PDF.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent intent;
        if (sendEmail) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_SUBJECT, pdfTitle);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Send mail"));
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(Intent.createChooser(intent, "Open PDF"));
        }
        // The screen exists only to host the download, so it closes once the chooser has been
        // launched.
        finish();
    }

    private class DownloadTask extends AsyncTask<Void, Void, File> {

        @Override
        protected File doInBackground(Void... params) {
            try {
                // If the directory still does not exist after mkdirs, opening the output stream
                // throws and the catch returns null.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                // The file is named after the URL's last path segment, without its query. For
                // example, .../docs/brief.pdf?v=1 saves as brief.pdf, and fetching the same URL
                // again overwrites it.
                File file = new File(dir, Uri.parse(pdfUrl).getLastPathSegment());
                InputStream in = new URL(pdfUrl).openStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
                return file;
            } catch (Exception e) {
                Log.e("PDFDownload", "Download failed: " + pdfUrl, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            openPdf(file);
        }
    }
}
