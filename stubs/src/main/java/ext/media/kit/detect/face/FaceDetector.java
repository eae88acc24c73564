// Stand-in for the face detection model, which no package serves: it reports each skin-coloured
// blob of a 64-pixel-wide copy of the image as a face, by a fixed colour rule.
package ext.media.kit.detect.face;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int WIDTH = 64;

    /**
     * The faces within area (fractions of the image, or null for all of it), left to right: the
     * count, then left, top, right and bottom of each face as fractions of the image.
     */
    public static float[] detect(Bitmap image, RectF area) {
        int h = Math.max(1, Math.round((float) WIDTH * image.getHeight() / image.getWidth()));
        int[] pixels = new int[WIDTH * h];
        Bitmap.createScaledBitmap(image, WIDTH, h, true).getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, h);
        boolean[] skin = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            float x = (i % WIDTH + 0.5f) / WIDTH, y = (i / WIDTH + 0.5f) / h;
            skin[i] = isSkin(pixels[i]) && (area == null || area.contains(x, y));
        }
        List<float[]> faces = new ArrayList<>();
        int[] stack = new int[pixels.length];
        for (int start = 0; start < pixels.length; start++) {
            if (!skin[start]) {
                continue;
            }
            int size = 0, count = 0, left = WIDTH, top = h, right = 0, bottom = 0;
            skin[start] = false;
            stack[size++] = start;
            while (size > 0) {
                int i = stack[--size], x = i % WIDTH, y = i / WIDTH;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x + 1);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y + 1);
                for (int n : new int[] {x > 0 ? i - 1 : -1, x < WIDTH - 1 ? i + 1 : -1, i - WIDTH, i + WIDTH}) {
                    if (n >= 0 && n < skin.length && skin[n]) {
                        skin[n] = false;
                        stack[size++] = n;
                    }
                }
            }
            if (count >= 16) {
                faces.add(new float[] {(float) left / WIDTH, (float) top / h, (float) right / WIDTH, (float) bottom / h});
            }
        }
        faces.sort((a, b) -> Float.compare(a[0], b[0]));
        float[] result = new float[1 + faces.size() * 4];
        result[0] = faces.size();
        for (int i = 0; i < faces.size(); i++) {
            System.arraycopy(faces.get(i), 0, result, 1 + i * 4, 4);
        }
        return result;
    }

    private static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
    }
}
