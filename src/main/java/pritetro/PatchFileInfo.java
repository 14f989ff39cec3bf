/*
 * Gives the on-disk locations of one patch version under the app's private storage. Each path is
 * built on its first request and then cached in a field. The cache ignores later setVersion calls,
 * so the version must be set before getFileName or getPatchFilePath is first called.
 */
package pritetro;

import java.io.File;

import pelmelix.common.TMDUALSDKContext;

public class PatchFileInfo {
    private String dexDir;
    private String fileName;
    private String patchDir;
    private String patchFilePath;
    private boolean prepared;
    private int version;

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPatchFilePath() {
        if (this.patchFilePath == null) {
            // Example: version 12 gives <filesDir>/patch/tmsdualcore_o_12.apk.
            this.patchFilePath = getPatchDir() + File.separator + getFileName();
        }
        return this.patchFilePath;
    }

    public String getFileName() {
        if (this.fileName == null) {
            this.fileName = "tmsdualcore_o_" + this.version + ".apk";
        }
        return this.fileName;
    }

    public String getPatchDir() {
        if (this.patchDir == null) {
            this.patchDir = TMDUALSDKContext.getApplicaionContext().getFilesDir().getAbsolutePath() + File.separator + "patch";
        }
        return this.patchDir;
    }

    public String getDexDir() {
        if (this.dexDir == null) {
            // getDir creates the directory if it is missing. Mode 0 keeps it private to the app.
            this.dexDir = TMDUALSDKContext.getApplicaionContext().getDir(new String(new byte[]{(byte) 100, (byte) 101, (byte) 120}), 0).getAbsolutePath();
        }
        return this.dexDir;
    }

    public String getLibDir() {
        // Unlike the other paths, this one is looked up again on every call and not cached.
        return TMDUALSDKContext.getApplicaionContext().getDir("lib", 0).getAbsolutePath();
    }
}
