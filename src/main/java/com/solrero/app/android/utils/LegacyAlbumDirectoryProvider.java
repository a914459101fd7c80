package com.solrero.app.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * Below API 8: the album lives in the camera directory at the root of external storage.
 */
public class LegacyAlbumDirectoryProvider extends AlbumDirectoryProvider {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
    }
}
