package com.solrero.app.android.utils;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Deletes picture files and removes their rows from the media store, so the gallery stops
 * listing them.
 */
public class UpdateGalleryDB {

    private final Context context;

    public UpdateGalleryDB(Context context) {
        this.context = context;
    }

    /**
     * Deletes the file, or the directory with everything under it.
     */
    public void DeleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteRecursive(child);
            }
        }
        boolean isFile = fileOrDirectory.isFile();
        if (fileOrDirectory.delete() && isFile) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[] { fileOrDirectory.getAbsolutePath() });
        }
    }
}
