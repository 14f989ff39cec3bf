/*
 * Declares hooks matching an Activity's result and lifecycle callbacks, so an implementer can
 * react to these events when an Activity forwards them.
 */
package com.velberia.sdk.auth;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifecycleListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);
}
