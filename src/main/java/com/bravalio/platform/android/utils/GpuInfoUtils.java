/*
 * The GPU's vendor, renderer and GL version. probeGpuInfo reads them through a throwaway EGL
 * pbuffer context; getGpuInfo asks GpuInfoProbeService for them through a Messenger and waits a
 * bounded time for the reply, so it must not run on the main thread (the reply and the service
 * connection arrive there).
 */
package com.bravalio.platform.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GpuInfoUtils {
    /**
     * Caps how long getGpuInfo waits for the reply once the bind has succeeded.
     */
    private static final long REPLY_TIMEOUT_SECONDS = 3;

    /**
     * "vendor", "renderer" and "version", or "error" when no GL context can be made or it names
     * no GL (as on a host without a GPU).
     */
    public static Bundle probeGpuInfo() {
        Bundle info = new Bundle();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // Both start as the "none" handles so the finally block can tell which ones were really
        // created and destroy only those, whichever step fails.
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            int[] eglVersion = new int[2];
            // eglInitialize writes the major version into eglVersion[0] and the minor into
            // eglVersion[1]; only whether it succeeds is used.
            if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, eglVersion, 0, eglVersion, 1)) {
                info.putString("error", "no EGL display");
                return info;
            }
            int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one config that can render ES 2.0 into a pbuffer; a successful call
            // with count[0] of 0 still means none matched.
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                info.putString("error", "no EGL config");
                return info;
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer is enough because only the GL strings are read and nothing is drawn.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                // eglGetError gives the code of the EGL step that failed, written in hex.
                info.putString("error", "no GL context: 0x" + Integer.toHexString(EGL14.eglGetError()));
                return info;
            }
            String version = GLES20.glGetString(GLES20.GL_VERSION);
            // A null version with a current context means GL gave no strings, so vendor and
            // renderer are not read either.
            if (version == null) {
                info.putString("error", "no GL strings: 0x" + Integer.toHexString(GLES20.glGetError()));
                return info;
            }
            info.putString("vendor", GLES20.glGetString(GLES20.GL_VENDOR));
            info.putString("renderer", GLES20.glGetString(GLES20.GL_RENDERER));
            info.putString("version", version);
        } catch (Throwable e) {
            // Catching Throwable turns errors as well as exceptions into an "error" entry.
            info.putString("error", String.valueOf(e));
        } finally {
            if (display != null && display != EGL14.EGL_NO_DISPLAY) {
                // Releases the context from this thread before destroying it and terminating the
                // display; this runs on every return path, the early ones included.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglTerminate(display);
            }
        }
        return info;
    }

    /**
     * The service's reply as a JSON object's text, or {"error": ...} when the service cannot be
     * bound or does not answer within REPLY_TIMEOUT_SECONDS.
     */
    public static String getGpuInfo(Context context) {
        final JSONObject result = new JSONObject();
        // A one-element array lets the anonymous Handler pass the Bundle back to this method.
        final Bundle[] reply = new Bundle[1];
        // Counted down once by the reply handler; await below blocks on it.
        final CountDownLatch replied = new CountDownLatch(1);
        // Replies are handled on their own thread so they can arrive while this thread is blocked
        // in await.
        final HandlerThread replyThread = new HandlerThread("xyd-gpu-reply");
        replyThread.start();
        final Messenger replyTo = new Messenger(new Handler(replyThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The reply is stored before countDown, and the latch makes that write visible to
                // the thread returning from await.
                reply[0] = msg.getData();
                replied.countDown();
            }
        });
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Message request = Message.obtain();
                // replyTo tells the service where to answer; the request carries nothing else.
                request.replyTo = replyTo;
                try {
                    new Messenger(service).send(request);
                } catch (Exception e) {
                    XinydUtils.logE(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; false means the system
            // could not bind it.
            bound = context.bindService(new Intent(context, GpuInfoProbeService.class), connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                result.put("error", "probe service not bound");
            } else if (!replied.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                result.put("error", "probe timed out");
            } else {
                // Each key of the reply is copied as a string, so a reply holding only "error"
                // becomes {"error": ...}.
                for (String key : reply[0].keySet()) {
                    result.put(key, reply[0].getString(key));
                }
            }
        } catch (Exception e) {
            // On an exception the result built so far is still returned.
            XinydUtils.logE(e);
        } finally {
            // Unbinds only after a successful bind, whether the reply came, timed out or an
            // exception was thrown.
            if (bound) {
                context.unbindService(connection);
            }
            // quitSafely lets messages already due finish before the looper stops.
            replyThread.quitSafely();
        }
        return result.toString();
    }
}
