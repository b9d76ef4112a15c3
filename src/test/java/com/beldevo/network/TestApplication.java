/*
 * Robolectric gives each test a fresh Application, so onCreate runs before every test, and
 * assigning these static fields here resets what an earlier test left in them.
 */
package com.beldevo.network;

import android.app.Application;

import unnamed.AppConfig;
import unnamed.NatServerConfig;
import unnamed.RadarScanner;

/**
 * The tests' application (robolectric.properties): the app starts at the home, as after its first
 * run (GuideTest turns this off), and reaches the relay, push server and LAN discovery on this
 * machine only. It also puts back the first-run settings that a test may have changed.
 */
public class TestApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AppConfig.skipGuide = true;
        AppConfig.privacyFirst = false;
        AppConfig.appName = "";
        AppConfig.multiBackup = false;
        AppConfig.gestureActive = false;
        NatServerConfig.host = "127.0.0.1";
        RadarScanner.probeHost = "127.0.0.1";
    }
}
