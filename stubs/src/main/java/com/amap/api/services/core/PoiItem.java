/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * A search result built from a place of StandInPlaces.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final StandInPlaces.Place place;
    private final int distance;

    /** distance in metres from the search centre, -1 when the search had none */
    public PoiItem(StandInPlaces.Place place, int distance) {
        this.place = place;
        this.distance = distance;
    }

    public String getTitle() {
        return place.title;
    }

    public String getSnippet() {
        return place.snippet();
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return place.title;
    }
}
