package com.velberia.cafesdk;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

public class Cafe {
    private Activity mActivity;

    private static Cafe mCafe;

    /**
     * Lazy singleton without locking. Two threads calling it at the same time could each create an
     * instance.
     */
    public static Cafe getInstance(){
        if (mCafe == null){
            mCafe = new Cafe();
        }

        return  mCafe;
    }

    /**
     * Must run before openCafe, which passes the stored Activity to Glink.startHome and has no
     * null check. cafeId goes last in the Glink call even though it comes second here.
     */
    public void cafeInit(Activity activity,int cafeId,String clientId,String clientSecret){
        mActivity = activity;
        Glink.init(mActivity,clientId,clientSecret, cafeId);
    }

    public void openCafe(){
        Glink.startHome(mActivity);
    }
}
