/*
 * Declares the app's custom push-message permission name as a constant.
 */
package fox.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.promotebusiness.permission.JPUSH_MESSAGE";
    }
}
