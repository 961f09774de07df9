/*
 * Stand-in for vivo's reader of the channel written into the installed package; see README.
 * The package's channel is the one set here.
 */
package com.vivo.channel.reader;

import android.content.Context;

public class ChannelReader {
    private static String channel;

    /** The channel that the installed package carries; null for none. */
    public static void setChannel(String value) {
        channel = value;
    }

    public static String readChannel(Context context) {
        if (channel == null) {
            throw new IllegalStateException("no channel in the package");
        }
        return channel;
    }
}
