package com.velberia.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved-account file ("key;value|" pairs, written by IoUtils.saveMapToFile) on external storage,
 * so that it outlives a reinstall; without the storage permission it stays in the app's own files.
 */
public class FileStorage {

    static File getFile(Context ctx, String baseDir, String subDir, String fileName) {
        File root = Environment.getExternalStorageDirectory();
        // Uses the app's files dir when external storage is missing or either storage permission
        // is not granted. With a null context the external root is used without checking.
        if (ctx != null && (root == null || !PermissionUtils.hasAllPermissions(ctx, PermissionUtils.storagePermissions)))
            root = ctx.getFilesDir();
        if (root == null)
            return null;
        // baseDir and subDir are joined with no separator, so the caller supplies any "/".
        File dir = new File(root, baseDir + subDir);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    static Map<String, String> readMap(File file) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (file == null || !file.exists())
            return map;
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1)
                buf.write(b, 0, n);
            IoUtils.closeInputStream(in);
            // A pair without ";" or with an empty key is dropped. Only the first ";" splits, so a
            // value may contain ";". A key or value that contains "|" cannot be read back.
            for (String pair : buf.toString("UTF-8").split("\\|")) {
                int i = pair.indexOf(';');
                if (i > 0)
                    map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        } catch (Exception e) {
            EgUtil.log("FileStorage", "read " + e);
        }
        return map;
    }

    /**
     * Reads, changes and rewrites the whole file. Being synchronized keeps two saves in this
     * process from losing each other's keys.
     */
    public static synchronized void saveString(Context ctx, String key, String value, String baseDir, String subDir, String fileName) {
        File file = getFile(ctx, baseDir, subDir, fileName);
        if (file == null)
            return;
        Map<String, String> map = readMap(file);
        // An empty value removes the key, so "" cannot be stored.
        if (TextUtils.isEmpty(value))
            map.remove(key);
        else
            map.put(key, value);
        IoUtils.saveMapToFile(map, file);
    }

    public static synchronized String readString(Context ctx, String key, String baseDir, String subDir, String fileName) {
        return readMap(getFile(ctx, baseDir, subDir, fileName)).get(key);
    }

    /**
     * Deletes the whole file with every key in it, not a single entry.
     */
    public static synchronized void removeString(Context ctx, String baseDir, String subDir, String fileName) {
        File file = getFile(ctx, baseDir, subDir, fileName);
        if (file != null)
            file.delete();
    }
}
