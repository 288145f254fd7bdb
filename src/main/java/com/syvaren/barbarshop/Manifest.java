/*
 * Holds the app's custom maps-receive permission name as a constant.
 */
package com.syvaren.barbarshop;

public final class Manifest {
    public final static class permission {
        public static final String MAPS_RECEIVE = "com.syvaren.barbarshop.permission.MAPS_RECEIVE";
    }
}
