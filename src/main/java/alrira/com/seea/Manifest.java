/*
 * Declares the app's custom permission names as string constants inside a nested class.
 */
package alrira.com.seea;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "alrira.com.seea.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "alrira.com.seea.permission.C2D_MESSAGE";
    }
}
