/*
 * Drives image preview rendering on its own GlThread. Surface callbacks attach or detach the
 * Surface and record the first non-zero surface size, which then posts a ReloadTask. Loading waits
 * until the surface size is known. fitSize turns an image size into a render size bounded by the
 * preview rect and the GL texture limit, and most other calls post tasks or runnables to the GL
 * thread. imageWidth and imageHeight stay at -1 until a load succeeds, and loadIfNeeded and
 * isImageLoaded test for that.
 */
package render.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;

import com.changpeng.enhancefox.util.BitmapCache;

import lib.media.common.PathUtils;
import lib.media.editor.render.drawer.DrawListener;
import lib.media.editor.render.drawer.FitSizeTask;
import lib.media.editor.render.drawer.GlThread;
import lib.media.editor.render.util.ViewportUtils;
import lib.media.editor.bitmap.BitmapLoader;

public class ImageDrawer extends BaseDrawer implements SurfaceHolder.Callback, GlThread.Callback {
    private Context context;
    private String imagePath;
    protected GlThread glThread;
    private DrawListener listener;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int originalWidth = -1;
    private int originalHeight = -1;
    /**
     * Fallback texture limit, kept when ViewportUtils.getMaxTextureSize reports zero or less;
     * getOutputSize also uses it as a cap.
     */
    private int maxSize = 4000;
    /**
     * Set only by the first surfaceChanged call with a non-zero size; later size changes leave
     * both pairs untouched.
     */
    private int initialSurfaceWidth;
    private int initialSurfaceHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean surfaceReady = false;
    /**
     * Set when the GL surface is destroyed, so that the next creation requests a render.
     */
    private boolean pendingReinit = false;

    public ImageDrawer()
    {
        // The thread starts right away, so tasks can be posted before any surface exists.
        glThread = new GlThread();
        glThread.setCallback(this);
        glThread.start();
    }
    /**
     * Returns false without decoding while the surface size is unknown, because fitSize depends on
     * it. On success it stores the decoded size, hands the bitmap to the image renderer as the
     * original or the current image, and calls setup with the fitted render size and the surface
     * size; onImageReady fires only when reInit is true.
     */
    private boolean loadBitmap(String path, boolean isOriginal, boolean reInit){
        if(surfaceWidth*surfaceHeight==0) return false;
        Bitmap bitmap = null;
        // a shared in-memory bitmap takes precedence over decoding the path
        if(BitmapLoader.isValid(BitmapCache.getInstance().bitmap)){
            bitmap = BitmapCache.getInstance().bitmap.copy(BitmapCache.getInstance().bitmap.getConfig(),true);
        }else if (PathUtils.isUri(path)){
            bitmap = BitmapLoader.decodeUri(context, Uri.parse(path), 0, 0);
        }
        else if (path != null)
        {
            bitmap = BitmapLoader.decodeFile(path, 0, 0);
        }
        if(surfaceWidth*surfaceHeight==0||bitmap==null||bitmap.isRecycled() ){
            return false;
        }
        int maxSize = ViewportUtils.getMaxTextureSize();
        this.maxSize = maxSize <= 0 ? this.maxSize : maxSize;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        Size renderSize = fitSize(imageWidth, imageHeight);
        if (isOriginal)
        {
            originalWidth = imageWidth;
            originalHeight = imageHeight;
            getImageRenderer().setOriginalBitmap(bitmap);
        }
        else
        {
            getImageRenderer().setBitmap(bitmap);
        }
        super.setup(renderSize.getWidth(), renderSize.getHeight(), surfaceWidth, surfaceHeight);
        if (listener != null && reInit) {listener.onImageReady();}
        return true;
    }

    // Images larger than the preview rect are rendered up to 2x the rect, capped by maxSize
    private Size fitSize(int width, int height) {
        float originalRatio = (float) width / height;
        RectF previewRect = ViewportUtils.getFitRect(surfaceWidth, surfaceHeight, originalRatio, 0.01f);
        float w = previewRect.width();
        float h = previewRect.height();
        float fitWidth = width;
        float fitHeight = height;
        // Example: a 4000x3000 image with a 1000x750 preview rect gives scale min(4, 2) = 2 and a
        // size of 2000x1500. With maxSize 1024, the 2000 exceeds the limit, the scale becomes
        // 1.024 and the result is 1024x768. An image no wider than the rect keeps its own size.
        if (width > w) {
            float scale = Math.min(width / w, 2.0f);
            int maxLengthForPreview = (int) (Math.max(h, w) * scale);
            if (maxLengthForPreview > maxSize && maxSize > 0) {
                scale = maxSize / Math.max(h, w);
            }
            fitHeight = h * scale;
            fitWidth = w * scale;
        }
        return new Size((int) fitWidth, (int) fitHeight);
    }
    /**
     * Loading is posted to the GL thread; nothing happens if glThread is null.
     */
    private void requestReload() {
        ReloadTask reloadTask = new ReloadTask(this);
        if (glThread != null) {glThread.post(reloadTask);}
    }

    public void onPause() {
        super.release();
        if (glThread != null) {glThread.quit();}
    }

    public void loadIfNeeded() {
        // Runs only when the surface size is known and no image size has been stored yet. It loads
        // the path as the original with reInit set, then reports success or failure.
        if (surfaceWidth*surfaceHeight!=0 && (imageWidth <= 0 || imageHeight <= 0)) {
            setNeedsReset(true);
            boolean isSuccess = loadBitmap(imagePath, true, true);
            if (listener != null) {listener.onImageLoaded(isSuccess);}
        }
    }

    /**
     * Runs the runnable at once on the calling thread, then asks the GL thread for a render; the
     * body is the same as runAndRefresh.
     */
    public void runOnRenderThread(Runnable runnable) {
        runnable.run();
        glThread.requestRender(null);
    }

    /**
     * Unlike runAndRefresh, this draws the frame directly on the calling thread at the current
     * render size.
     */
    public void runAndRender(Runnable runnable){
        runnable.run();
        drawFrame(renderWidth, renderHeight);
    }

    public void runAndRefresh(Runnable runnable) {
        runnable.run();
        glThread.requestRender(null);
    }

    /**
     * Resizes both renderers only when the fitted size differs from the current render size; the
     * show-original flag is set either way.
     */
    public void updateViewport(boolean isOriginal) {
        Size size;
        if (isOriginal) {
            size = fitSize(originalWidth, originalHeight);
        } else {
            size = fitSize(imageWidth, imageHeight);
        }
        boolean isSizeChanged = renderWidth != size.getWidth() || renderHeight != size.getHeight();
        if (isSizeChanged) {
            renderWidth = size.getWidth();
            renderHeight = size.getHeight();
            getImageRenderer().updateSize(renderWidth, renderHeight, viewportWidth, viewportHeight);
            getOutputRenderer().updateSize(renderWidth, renderHeight, viewportWidth, viewportHeight);
        }
        getImageRenderer().setShowOriginal(isOriginal);
        showOriginal = isOriginal;
    }

    /** Shows the original image or the edited one from the next frame on. */
    public void setShowOrigin(boolean showOrigin) {
        runAndRefresh(() -> updateViewport(showOrigin));
    }

    /**
     * The SurfaceTexture argument is not used, and any exception from drawing is printed and
     * swallowed.
     */
    public void refreshSurface(SurfaceTexture surfaceTexture) {
        try {
            drawFrame(renderWidth, renderHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGlContextCreated() {
        Log.d("ImageDrawer", "onGLContextCreated: ");
    }

    public void onGlContextShutdown() {
        Log.d("ImageDrawer", "onGLContextShutdown: ");
    }

    public void onGlSurfaceCreated() {
        Log.d("ImageDrawer", "onGLSurfaceCreated: ");
        surfaceReady = true;
        // The first creation does nothing more; after a destroy, the next creation clears the flag
        // and requests a render.
        if (pendingReinit) {
            pendingReinit = false;
            if (glThread != null) {
                glThread.requestRender(null);
            }
        }
    }

    public void onGlSurfaceDestroyed() {
        Log.d("ImageDrawer", "onGLSurfaceDestroyed: ");
        surfaceReady = false;
        pendingReinit = true;
    }

    /**
     * Each post variant ignores a null runnable or a missing thread and wraps the runnable in its
     * own task type.
     */
    public void postGlRunnable(Runnable runnable) {
        if (glThread != null && runnable != null) glThread.post(new GlTask(this,runnable));
    }
    public void postGlRunnableAsync(Runnable runnable) {
        if (glThread != null && runnable != null) glThread.post(new GlRefreshTask(this,runnable));
    }

    public void postGlRunnableSync(Runnable runnable) {
        if (glThread != null && runnable != null) glThread.post(new GlSyncTask(this,runnable));
    }

    /**
     * The context is kept because URI paths are decoded through it.
     */
    public void setImageUri(Context context, Uri imageUri) {
        this.context = context;
        imagePath = imageUri.toString();
        requestReload();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        requestReload();
    }

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    public void setMirrored(boolean mirrored) {
        MirrorTask mirrorTask = new MirrorTask(this, mirrored);
        if (glThread != null) glThread.post(new GlTask(this, mirrorTask));    }

    public void runOnGlThread(Runnable runnable) {
        if (glThread != null) {
            glThread.post(runnable);
        }
    }

    public void releaseResources() {
        if (glThread != null) glThread.release(null);
    }

    public void resumeRendering() {
        if (glThread != null) glThread.resume();
    }

    public void pauseRendering() {
        if (glThread != null) glThread.pause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("ImageDrawer", "surfaceChanged: ");
        if (initialSurfaceWidth == 0 || initialSurfaceHeight == 0) {
            initialSurfaceWidth = width;
            initialSurfaceHeight = height;
            surfaceWidth = width;
            surfaceHeight = height;
            requestReload();
        }    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("ImageDrawer", "surfaceCreated: ");
        if (glThread != null) glThread.attachSurface(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("ImageDrawer", "surfaceDestroyed: ");
        if (glThread != null) glThread.detachSurface();
    }

    /**
     * The listener is cleared first, so loads that finish afterwards have no listener to notify.
     */
    public void clearListener() {
        listener = null;
        ClearTask clearTask = new ClearTask(this);
        if (glThread != null) {glThread.post(clearTask);}
    }

    public void fitRenderSize(int renderWidth, int renderHeight) {
        // Rejects non-positive sizes and an unknown surface width, because fitSize needs the
        // surface size.
        if (renderWidth <= 0 || renderHeight <= 0 || surfaceWidth <= 0) {
            Log.e("ImageDrawer", "fitRenderSize: invalid size");
            return;
        }
        Size renderSize = fitSize(renderWidth, renderHeight);
        FitSizeTask fitSizeTask = new FitSizeTask(this, renderSize.getWidth(), renderSize.getHeight(), surfaceWidth, surfaceHeight);
        if (glThread != null) {glThread.post(fitSizeTask);}
    }

    /**
     * Starts from the image size, matches its aspect ratio to the render size by recomputing the
     * height, then caps the longer side at maxSize. Example: a 3000x3000 image with a 1600x900
     * render gives a height of 3000 / 1.778 = 1687, and with maxSize 2048 the landscape ratio then
     * returns 2048x1152.
     */
    public Size getOutputSize() {
        Size outputSize = new Size(imageWidth, imageHeight);
        float imageRatio = (float) outputSize.getWidth() / outputSize.getHeight();
        float viewRatio = (float) renderWidth / renderHeight;
        boolean ratioChanged = Math.abs(imageRatio - viewRatio) > 0.00001;
        if (ratioChanged) {
            int resizedHeight = (int) (outputSize.getWidth() / viewRatio);
            outputSize = new Size(outputSize.getWidth(), resizedHeight);
        }
        if (viewRatio > 1) {
            if (outputSize.getWidth() > maxSize) {
                return new Size(maxSize, (int) (maxSize / viewRatio));
            }
        }
        if (outputSize.getHeight() > maxSize) {
            outputSize = new Size((int) (maxSize * viewRatio), maxSize);
        }
        return outputSize;
    }

    public Size getRenderSize() {
        return new Size(renderWidth, renderHeight);
    }

    public Size getInitialSurfaceSize() {
        return new Size(initialSurfaceWidth, initialSurfaceHeight);
    }

    public boolean isImageLoaded() {
        // Requires a live GL surface as well as a stored image size, so this turns false while the
        // surface is destroyed.
        return surfaceReady && imageWidth > 0 && imageHeight > 0;
    }
}
