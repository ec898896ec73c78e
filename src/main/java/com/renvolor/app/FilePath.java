/*
 * Builds fixed paths under a "yipai" folder on external storage; names ending in an underscore
 * carry a trailing separator so file names can be appended directly.
 */
package com.renvolor.app;

import android.os.Environment;

import java.io.File;

public class FilePath {

    public static final String root = Environment.getExternalStorageDirectory() +
            File.separator + "yipai";
    public static final String root_ = root + File.separator;
    public static final String TVLogos = root_ + "TVLogos";
    public static final String TVLogos_ = TVLogos + File.separator;
    public static final String xml = root_ + "xml";

    public static final String flash_image = root_ + "flash_image.jpg";
    public static final String regular_image = root_ + "regular_image.jpg";
    
    public static final String alarmclock = root_ + "alarm.in";

    /**
     * Creates only the root folder, with any missing parents; TVLogos and xml are not created
     * here.
     */
    public static void createFolders() {
        createFolder(root);
    }

    private static void createFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
