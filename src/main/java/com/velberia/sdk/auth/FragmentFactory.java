/*
 * Maps an integer page code to a newly created fragment for the SDK's dialog screens. The codes
 * fall into three bands: 101 to 104 for the login pages, 1101 to 1106 for the account pages and
 * 2101 to 2106 for the payment and binding pages. Nothing is cached or attached here; the caller
 * decides where the returned fragment goes.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.fragment.BandingEGAccountFragment;
import com.velberia.sdk.fragment.BaseFragment;
import com.velberia.sdk.fragment.ChooseWhichPaymentFragment;
import com.velberia.sdk.fragment.EGBandingNewFragment;
import com.velberia.sdk.fragment.EGNewLoginFragment;
import com.velberia.sdk.fragment.FindEmailNewFragment;
import com.velberia.sdk.fragment.FindPwdEmailXSFragment;
import com.velberia.sdk.fragment.FindPwdStyleNewFragment;
import com.velberia.sdk.fragment.FindResetPwdFragment;
import com.velberia.sdk.fragment.GameNewPayInputPwdFragment;
import com.velberia.sdk.fragment.LoginBandTipsFragment;
import com.velberia.sdk.fragment.LoginEntryNewFragment;
import com.velberia.sdk.fragment.LoginHadAccFragment;
import com.velberia.sdk.fragment.LoginRelateFragment;
import com.velberia.sdk.fragment.RechargeAndBuyNewFragment;
import com.velberia.sdk.fragment.RegBandingEGAccountFragment;
import com.velberia.sdk.fragment.RegNewFragment;

public class FragmentFactory {
    /**
     * Each call builds a fresh instance, so two calls with the same code never share a fragment.
     */
    public static BaseFragment createFragment(int fragmentType) {
        BaseFragment fragment = null;
        // Codes are plain int literals with no named constants, so a caller must pass exactly one
        // of the values listed below.
        switch (fragmentType) {

            // 登录页
            case 101:
                fragment = new LoginEntryNewFragment();
                break;
            case 102:
                fragment = new EGNewLoginFragment();
                break;
            case 103:
                fragment = new RegNewFragment();
                break;
            case 104:
                fragment = new LoginRelateFragment();
                break;

            //账号相关页面
            case 1101:
                fragment = new FindPwdStyleNewFragment();
                break;
            case 1102:
                fragment = new FindPwdEmailXSFragment();
                break;
            case 1103:
                fragment = new FindEmailNewFragment();
                break;
            case 1104:
                fragment = new FindResetPwdFragment();
                break;
            case 1105:
                fragment = new LoginHadAccFragment();
                break;
            case 1106:
                fragment = new LoginBandTipsFragment();
                break;

            //支付及绑定相关页面
            case 2101:
                fragment = new ChooseWhichPaymentFragment();
                break;
            case 2102:
                fragment = new GameNewPayInputPwdFragment();
                break;
            case 2103:
                fragment = new EGBandingNewFragment();
                break;
            case 2104:
                fragment = new RechargeAndBuyNewFragment();
                break;
            case 2105:
                fragment = new RegBandingEGAccountFragment();
                break;
            case 2106:
                fragment = new BandingEGAccountFragment();
                break;

        }
        // An unmatched code leaves fragment null. For example, createFragment(105) returns null
        // because the login band stops at 104, so callers must check the result before using it.
        return fragment;
    }
}
