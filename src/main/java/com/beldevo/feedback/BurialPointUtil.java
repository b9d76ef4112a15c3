/*
 * Writes one info line to Logger for each tracked action, through a single shared instance. The
 * state events append the boolean, so a switch turned on logs, for example, "event: push setting
 * device true".
 */
package com.beldevo.feedback;

import unnamed.Logger;

/** Records the user's use of menus and switches (tracking events) in the app log. */
public class BurialPointUtil
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final BurialPointUtil instance = new BurialPointUtil();

    public static BurialPointUtil getInstance()
    {
        return instance;
    }

    public void sendClickEventMenuLocalCollection()
    {
        Logger.info("event: click menu local collection");
    }

    public void sendStateEventMenuLocalNotification(boolean on)
    {
        Logger.info("event: menu local notification " + on);
    }

    public void sendStateEventPushSettingDev(boolean on)
    {
        Logger.info("event: push setting device " + on);
    }

    public void sendStateEventPushSettingSubscription(boolean on)
    {
        Logger.info("event: push setting subscription " + on);
    }
}
