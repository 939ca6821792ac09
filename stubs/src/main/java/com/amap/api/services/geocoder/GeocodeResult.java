/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
