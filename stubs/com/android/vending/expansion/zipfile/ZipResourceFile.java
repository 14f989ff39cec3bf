/*
 * Stand-in for the APK-expansion library's ZipResourceFile (com.android.vending.expansion.zipfile): it reads the
 * entries of an expansion (OBB) zip with java.util.zip. As in the library, a missing entry gives a null stream.
 */
package com.android.vending.expansion.zipfile;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final String zipFileName;

    /**
     * The library parses the zip here; this only checks that the file exists.
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        if (!new java.io.File(zipFileName).isFile()) {
            throw new IOException("no expansion file " + zipFileName);
        }
        this.zipFileName = zipFileName;
    }

    /** The entry's contents, or null when the zip holds no such entry; closing the stream closes the zip. */
    public InputStream getInputStream(String assetPath) throws IOException {
        final ZipFile zip = new ZipFile(zipFileName);
        ZipEntry entry = zip.getEntry(assetPath);
        if (entry == null) {
            zip.close();
            return null;
        }
        return new FilterInputStream(zip.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}
