/*
 * Holds the names of the app's two custom permissions as constants in a nested permission class.
 */
package com.evsanor.HelloRunner;

public final class Manifest {

    public static final class permission {
        public static final String INCOMING_CALL = "com.evsanor.HelloRunner.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.evsanor.HelloRunner.permission.RECEIVE_MSG";
    }
}
