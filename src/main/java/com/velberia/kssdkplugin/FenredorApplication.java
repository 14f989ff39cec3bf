/*
 * Application subclass that initializes the WhaleSDKFactory instance with itself as soon as its
 * base context is attached.
 */
package com.velberia.kssdkplugin;

import android.app.Application;
import android.content.Context;

import com.fenredor.data.client.whalesdk.WhaleSDKFactory;

public class FenredorApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WhaleSDKFactory.instance().init(this);
    }
}
