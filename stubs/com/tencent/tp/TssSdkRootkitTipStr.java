/*
 * Stand-in for the TP anti-cheat SDK's TssSdkRootkitTipStr (com.tencent.tp): the texts and flags of the "星盾卫士"
 * update tips, filled by SecurityCenter.getRootkitTipStr.
 */
package com.tencent.tp;

public class TssSdkRootkitTipStr {
    public byte[] m_title_3, m_msg_3, m_left_3, m_right_3;
    public byte[] m_title_4, m_msg_4, m_left_4, m_right_4;
    public byte[] m_title_5, m_msg_5, m_left_5, m_right_5;
    public byte[] m_title_7, m_msg_7, m_left_7, m_right_7;
    public int m_force_update;
    public int m_update_canceled;
    public int m_tip_if_cancel_update;
}
