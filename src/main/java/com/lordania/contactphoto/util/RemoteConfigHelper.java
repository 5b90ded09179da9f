/*
 * Holds one remote configuration object per helper, set up and fetched as soon as the helper is
 * built, and reads double and string values from it by key, logging each read.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.remoteconfig.a_2;
import com.lordania.contactphoto.R;

import l6.n_2;

public class RemoteConfigHelper {
    Activity activity;
    private com.google.firebase.remoteconfig.a_2 mFirebaseRemoteConfig;
    public RemoteConfigHelper(Activity activity) {
        this.activity = activity;

        // The field is always null in a new object, so every construction runs fetchRemoteConfig.
        if (mFirebaseRemoteConfig == null) {
            fetchRemoteConfig(activity);
        }
    }

    /**
     * Reads through the field set by fetchRemoteConfig or initRemoteConfig, so one of them must
     * have run first; the constructor makes sure of that.
     */
    public double getDouble(String key) {
        double value = mFirebaseRemoteConfig.j(key);

        Log.d("***_RemoteConfig", "getDouble: " + key + " - " + value);
        return value;
    }

    public String getString(String key) {
        String value = mFirebaseRemoteConfig.m(key);

        Log.d("***_RemoteConfig", "getString: " + key + " - " + value);
        return value;
    }

    /**
     * Same setup as fetchRemoteConfig but with no completion callback, so its outcome is never
     * logged.
     */
    public void initRemoteConfig() {
        // init remote config
        Log.d("***_RemoteConfig", "init: ");

        mFirebaseRemoteConfig = a_2.k();
        l6.n_2 configSettings = new n_2.b_2().d(3).c();
        mFirebaseRemoteConfig.u(configSettings);

        // Defaults come from the remote_config_defaults XML resource.
        mFirebaseRemoteConfig.w(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.i();
    }

    public void fetchRemoteConfig(final Activity activity) {
        // init remote config
        Log.d("***_RemoteConfig", "init: ");

        mFirebaseRemoteConfig = a_2.k();
        l6.n_2 configSettings = new n_2.b_2().d(3).c();
        mFirebaseRemoteConfig.u(configSettings);

        mFirebaseRemoteConfig.w(R.xml.remote_config_defaults);
        // The callback is bound to the activity and only logs: the Boolean from task.l() when
        // task.p() holds, an error otherwise.
        mFirebaseRemoteConfig.i().c(activity, new a4.d_2() {
            @Override
            public void a(a4.i_2 task) {
                Log.d("***_RemoteConfig", "onComplete: task: " + task);

                if (task.p()) {
                    boolean updated = (Boolean) task.l();
                    Log.d("***_RemoteConfig", "init remoteConfig -  updated: " + updated);
                } else {
                    Log.e("***_RemoteConfig", "init remoteConfig -  update Failed");
                }
            }
        });
    }

}
