package com.example.weiyao.proj_weiyao.utils;

import java.io.File;

/**
 * File helpers for saved photos.
 */
public class ImageTools {

    /**
     * Deletes the file name in the directory path. Nothing happens when it is missing or is not
     * a plain file, e.g. when name is empty and would otherwise point at the directory itself.
     */
    public static void deletePhotoAtPathAndName(String path, String name) {
        File file = new File(path, name);
        if (file.isFile()) {
            file.delete();
        }
    }
}
