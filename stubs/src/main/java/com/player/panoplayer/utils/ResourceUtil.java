// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.utils;

import android.content.Context;

public class ResourceUtil {

    /** Integer resource of the app by name, 0 when there is none. */
    public static int getR(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }
}
