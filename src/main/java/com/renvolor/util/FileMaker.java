package com.renvolor.util;

import java.io.File;
import java.io.IOException;

/**
 * Creates a file, and the folders above it that do not exist yet.
 */
public class FileMaker {

    public static void createFile(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Returns false, without throwing, when the file already exists.
        file.createNewFile();
    }
}
