package pritalia;

/**
 * Result of an action: rc 0 is success; value is what it made.
 */
public class ActionResult {
    /**
     * With a non-zero rc, CloudDataParser ignores value.
     */
    public final int rc;
    public final Object value;

    public ActionResult(int rc, Object value) {
        this.rc = rc;
        this.value = value;
    }
}
