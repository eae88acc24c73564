// Stand-in for the face detection model's settings, which no package serves: it keeps the mode,
// which the stand-in's detection rule doesn't depend on.
package ext.media.kit.detect.face;

public class FaceDetectConfig {
    private static int mode;

    public static void setMode(int mode) {
        FaceDetectConfig.mode = mode;
    }
}
