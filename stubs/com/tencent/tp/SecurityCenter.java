/*
 * Stand-in for the TP anti-cheat SDK's SecurityCenter (com.tencent.tp; the real one sits over the native "tersafe"
 * library). It keeps the tip state in memory: the events reported, the tip result and whether the update was
 * cancelled. The system properties tp.force_update and tp.tip_if_cancel_update (0/1) give the SDK's tip settings.
 */
package com.tencent.tp;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SecurityCenter {
    private static final String TAG = "SecurityCenter";

    /** Every event reported, oldest first, then "finishTip", "tipResult:<n>", "updateCanceled" as they happen. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean updateCanceled;

    public static void reportEvent(String event) {
        Log.i(TAG, "reportEvent " + event);
        events.add(event);
    }

    public static void getRootkitTipStr(TssSdkRootkitTipStr tip) {
        tip.m_title_3 = utf8("下载失败");
        tip.m_msg_3 = utf8("“星盾卫士”下载失败，是否跳过？");
        tip.m_left_3 = utf8("重试");
        tip.m_right_3 = utf8("跳过");
        tip.m_title_4 = utf8("启动失败");
        tip.m_msg_4 = utf8("“星盾卫士”启动失败，是否退出？");
        tip.m_left_4 = utf8("继续");
        tip.m_right_4 = utf8("退出");
        tip.m_title_5 = utf8("星盾卫士");
        tip.m_left_5 = utf8("立即升级");
        tip.m_right_5 = utf8("跳过");
        tip.m_title_7 = utf8("确认跳过");
        tip.m_msg_7 = utf8("不升级“星盾卫士”可能无法保护您的帐号，确定跳过吗？");
        tip.m_left_7 = utf8("升级");
        tip.m_right_7 = utf8("跳过");
        tip.m_force_update = Integer.getInteger("tp.force_update", 0);
        tip.m_tip_if_cancel_update = Integer.getInteger("tp.tip_if_cancel_update", 0);
        tip.m_update_canceled = updateCanceled ? 1 : 0;
    }

    public static void finishTip() {
        Log.i(TAG, "finishTip");
        events.add("finishTip");
    }

    public static void notifyTipResult(int result) {
        Log.i(TAG, "notifyTipResult " + result);
        events.add("tipResult:" + result);
    }

    public static void onUpdateCanceled() {
        Log.i(TAG, "onUpdateCanceled");
        updateCanceled = true;
        events.add("updateCanceled");
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
