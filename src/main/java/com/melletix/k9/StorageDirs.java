package com.melletix.k9;

import android.os.Environment;

import java.io.File;

/** Where the app keeps its files on shared storage. */
public class StorageDirs {
    /** The folder of FileLogger's daily logs. */
    public static String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getAbsolutePath() + File.separator + "XGen Email";
}
