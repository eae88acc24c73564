package lib.media.editor.render.drawer;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * A thread holding an EGL14 context (GLES 2) that runs posted tasks in order. The context is
 * current on a 1x1 pbuffer until a window surface is attached, then on that surface.
 */
public class GlThread {
    public interface Callback {
        void onGlContextCreated();

        void onGlContextShutdown();

        void onGlSurfaceCreated();

        void onGlSurfaceDestroyed();

        /** Draws a frame; the thread then shows it on the window surface. */
        void refreshSurface(SurfaceTexture surfaceTexture);
    }

    private final HandlerThread thread = new HandlerThread("GlThread");
    private Callback callback;
    private Handler handler;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface pbuffer;
    private EGLSurface window = EGL14.EGL_NO_SURFACE;
    private volatile boolean paused;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts the thread; its first task makes the context. */
    public void start() {
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this::createContext);
    }

    /** Ends the thread once the tasks already posted have run. */
    public void quit() {
        thread.quitSafely();
    }

    private void createContext() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        pbuffer = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
        callback.onGlContextCreated();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** A new window surface also ends a pause: the screen that paused drawing shows again. */
    public void attachSurface(Surface surface) {
        post(() -> {
            paused = false;
            window = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, window, window, context);
            callback.onGlSurfaceCreated();
        });
    }

    public void detachSurface() {
        post(() -> {
            callback.onGlSurfaceDestroyed();
            destroyWindow();
        });
    }

    private void destroyWindow() {
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
        EGL14.eglDestroySurface(display, window);
        window = EGL14.EGL_NO_SURFACE;
    }

    /** Draws and shows a frame, unless paused or without a window surface. */
    public void requestRender(SurfaceTexture surfaceTexture) {
        post(() -> {
            if (!paused && window != EGL14.EGL_NO_SURFACE) {
                callback.refreshSurface(surfaceTexture);
                EGL14.eglSwapBuffers(display, window);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        requestRender(null);
    }

    /** Shuts the context down and ends the thread, then runs onReleased (if any) on it. */
    public void release(Runnable onReleased) {
        post(() -> {
            callback.onGlContextShutdown();
            if (window != EGL14.EGL_NO_SURFACE) {
                destroyWindow();
            }
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, pbuffer);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            if (onReleased != null) {
                onReleased.run();
            }
            quit();
        });
    }
}
