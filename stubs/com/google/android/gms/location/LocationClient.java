/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * MainActivity only declares a field of this type.
 */
package com.google.android.gms.location;

public class LocationClient {
}
