/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * A marker either sits at a point of the map or, after setPositionByPixels, stays on a screen
 * pixel while the map moves under it; its position is then the point under that pixel.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;

import android.graphics.Point;

public class Marker {
    private final Projection projection;
    private LatLng position;
    private Point pixel;
    private Animation animation;

    public Marker(Projection projection, MarkerOptions options) {
        this.projection = projection;
        this.position = options.getPosition();
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public LatLng getPosition() {
        if (pixel != null) {
            return projection.fromScreenLocation(pixel);
        }
        return position;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn by the stand-in: the animation is reported as run at once. */
    public boolean startAnimation() {
        return animation != null;
    }
}
