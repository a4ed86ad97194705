/*
 * Application subclass that registers the bootstrap library's default icon sets after the base
 * onCreate, once per process start.
 */
package com.calleRix.accelerometercalibrationtool;

import android.app.Application;

import com.beardedhen.androidbootstrap.TypefaceProvider;

public class MyApplication extends Application {

    @Override
    public void onCreate(){

        super.onCreate();
        TypefaceProvider.registerDefaultIconSets();
    }
}
