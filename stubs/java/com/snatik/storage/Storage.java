package com.snatik.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Replacement for the snatik storage library (not served): the calls the app makes, done with
 * java.io on the device's storage.
 */
public class Storage {

    public Storage(Context context) {
    }

    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public boolean createDirectory(String path) {
        File directory = new File(path);
        return directory.isDirectory() || directory.mkdirs();
    }
}
