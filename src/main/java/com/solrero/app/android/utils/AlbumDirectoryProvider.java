package com.solrero.app.android.utils;

import java.io.File;

/**
 * Finds the public picture album directory; one subclass per way the platform offers it.
 */
public abstract class AlbumDirectoryProvider {

    public abstract File getAlbumStorageDir(String albumName);
}
