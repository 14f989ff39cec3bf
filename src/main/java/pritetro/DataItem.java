/*
 * Plain mutable record for one row of the patch table kept by DataManager, where each field maps
 * to one column and patchInfo carries the version column.
 */
package pritetro;

public class DataItem {
    public String description;
    public long flags;
    public boolean forceUpdate = false;
    public int id;
    public String md5;
    public int category;
    public PatchFileInfo patchInfo = new PatchFileInfo();
    public String payload;
    public int retryCount = 0;
    public int status;
    public String title = "";
    public long timestamp;
}
