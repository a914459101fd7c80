package com.solrero.app.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * API 8 and above: the album lives in the shared Pictures directory.
 */
public class FroyoAlbumDirectoryProvider extends AlbumDirectoryProvider {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
