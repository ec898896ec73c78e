package com.renvolor.util;

import java.io.File;
import java.io.IOException;

/**
 * Creates a file together with the folders above it, for tv/Guide's program files.
 */
public class FileMaker {
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.exists() || file.createNewFile();
    }
}
