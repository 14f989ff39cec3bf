package com.ralvimex.xj4krcbt;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The phone's process memory for the start run (Robolectric answers getProcessMemoryInfo with null): each process
 * asked about reports the JVM's own used heap as its private dirty Dalvik memory, in KiB.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime jvm = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Shifting by 10 turns bytes into KiB: 52,428,800 used bytes report 51,200. All pids
            // get the same figure, read anew for each.
            infos[i].dalvikPrivateDirty = (int) ((jvm.totalMemory() - jvm.freeMemory()) >> 10);
        }
        return infos;
    }
}
