// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

/** The error detail the player reports is the ordinal as a string. */
public enum PanoPlayerError {
    UNKNOWN, PLAY_MANAGER_DATA_IS_EMPTY, SETTING_DATA_IS_EMPTY, PANORAMALIST_IS_EMPTY, PLAY_URL_IS_EMPTY, IMAGE_LOAD_ERROR;

    public static PanoPlayerError parseByString(String value) {
        try {
            int i = Integer.parseInt(value);
            if (i >= 0 && i < values().length) {
                return values()[i];
            }
        } catch (NumberFormatException e) {
            // fall through
        }
        return UNKNOWN;
    }
}
