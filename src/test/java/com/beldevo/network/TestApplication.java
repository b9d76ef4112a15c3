package com.beldevo.network;

import android.app.Application;

import unnamed.AppConfig;

/** The tests' application (robolectric.properties): the app starts at the home, as after its first run. GuideTest turns this off. */
public class TestApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AppConfig.skipGuide = true;
    }
}
