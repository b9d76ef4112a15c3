package com.beldevo.push;

/** The push client; for now only the id the push server knows this app by. */
public class PushMessageService
{
    /** Shown in the hidden push settings panel; "" until the push server has given one. */
    public static String clientId = "";
}
