/*
 * Stand-in for the support library's ContextCompat member that support-v4 r7 lacks; it hands on to the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
