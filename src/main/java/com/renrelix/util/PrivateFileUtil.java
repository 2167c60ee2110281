package com.renrelix.util;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's private files directory.
 */
public class PrivateFileUtil {

    public static File getFile(Context context, String name) {
        // Only builds the path. The file need not exist and nothing is created.
        return new File(context.getFilesDir(), name);
    }
}
