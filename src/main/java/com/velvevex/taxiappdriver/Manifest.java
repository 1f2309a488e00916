package com.velvevex.taxiappdriver;

/**
 * <p>Container for top-level manifest definitions.</p>
 */
public final class Manifest {
    /**
     * <p>Permissions defined by the app.</p>
     *
     */
    public static final class permission {
        /**
         * <p>Required to register and receive messages from GCM.</p>
         */
        public static final String C2D_MESSAGE = "com.velvevex.taxiappdriver.permission.C2D_MESSAGE";
        /**
         * <p>Required to receive Google Maps data.</p>
         */
        public static final String MAPS_RECEIVE = "com.velvevex.taxiappdriver.permission.MAPS_RECEIVE";
    }
	
}
