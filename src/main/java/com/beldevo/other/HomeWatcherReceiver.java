package com.beldevo.other;

/** Watches the home key. GuideView and DeviceInfoView only declare fields of this type. */
public class HomeWatcherReceiver
{
}
