/*
 * Application subclass that starts two SDKs as the process comes up: the WhaleSDKFactory instance
 * in attachBaseContext, which Android calls before onCreate, then TMDUALSDKContext from manifest
 * settings in onCreate.
 */
package com.velberia.ksbisdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fenredor.data.client.whalesdk.WhaleSDKFactory;

import pelmelix.common.TMDUALSDKContext;

public class KSBiApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("test","attachBaseContext: "+this);
        WhaleSDKFactory.instance().init(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        TMDUALSDKContext.initFromManifest(this);

    }
}
