/*
 * Holds one permission name as a string constant, nested in permission.
 */
package com.galletia.carpal;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.gaspal.permission.MAPS_RECEIVE";
    }
}
