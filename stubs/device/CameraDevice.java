// Stand-in for the phone's camera (a device): it shows the scanner the picture a run puts in front of it.
package device;

import android.graphics.Bitmap;

public class CameraDevice {

    private static Bitmap scene;

    /** What the lens sees from now on; null for nothing. */
    public static void show(Bitmap picture) {
        scene = picture;
    }

    public static CameraDevice open() {
        return new CameraDevice();
    }

    /** The current preview frame, or null while nothing is in view. */
    public Bitmap grabFrame() {
        return scene;
    }

    public void release() {
    }
}
