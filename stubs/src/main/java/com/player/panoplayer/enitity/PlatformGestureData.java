// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

/** What the gesture listener hands the renderer before each frame. */
public class PlatformGestureData {

    public GestureData gestureData = new GestureData();
    public float gyroEulerPitch;
    public float gyroEulerYaw;
    public float gyroEulerRoll;
    public float yawAdd;
    public float pitchAdd;

    public static class GestureData {
        public float fov;
        public boolean isFovScale;
        public boolean isGestureAction;
        public float pitch;
        public float yaw;
        public float scale = 1.0f;
        public float xOffset;
        public float yOffset;
    }
}
