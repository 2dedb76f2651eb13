/*
 * Joins each media session the app creates with its controllers, all in process. install swaps the
 * MediaSessionManager's service for a proxy whose createSession builds a Session holding one
 * ISession and one ISessionController proxy. What the session sets (playback state, metadata) is
 * stored and pushed to the registered controller callbacks; controller calls read those values
 * back, add or remove callbacks, or are turned by reflection into calls on the session's
 * ISessionCallback. ShadowController sends MediaController's getters and callback registration
 * through the framework's own code, via the reflector's Framework interface. proxy() builds every
 * stub, answering asBinder and Object methods itself and supplying defaults for primitive returns.
 */
package com.lansano.app.android.huijiayi;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test host: the system's media session service, which Robolectric does not simulate (its sessions and
 * controllers are not joined). Installed on a context's MediaSessionManager, it joins each session with
 * its controllers in process, as system_server does: a controller's transport call reaches the session's
 * callback ("play" -> onPlay, "next" -> onNext, "sendCommand" -> onCommand ...), and a session's playback
 * state and metadata reach the controllers and their callbacks. Tests that use it also need
 * {@code @Config(shadows = MediaSessionHost.ShadowController.class)}, which gives MediaController back its
 * framework behaviour (Robolectric's own shadow keeps state and callbacks to itself).
 */
public final class MediaSessionHost {

    private MediaSessionHost() {
    }

    /** Call before the app creates its sessions (e.g. before the service is created). */
    public static void install(Context context) {
        MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Only this manager object's mService field is replaced, so only sessions created through
        // it after this call are joined. Any ISessionManager call other than createSession returns
        // null, or a zero or false default when proxy() sees a primitive return type.
        ReflectionHelpers.setField(manager, "mService", proxy(ISessionManager.class, (method, args) -> {
            if (method.getName().equals("createSession")) {
                // The second argument is taken as the session's callback. Each createSession gets
                // a new Session, so no state is shared between sessions.
                return new Session((ISessionCallback) args[1]).session;
            }
            return null;
        }));
    }

    /** MediaController as the framework has it: state, metadata and callbacks go through the session. */
    @Implements(MediaController.class)
    public static class ShadowController {
        /**
         * The MediaController instance this shadow stands for; the reflector calls are made on it.
         */
        @RealObject
        private MediaController real;

        @Implementation
        protected PlaybackState getPlaybackState() {
            // The reflector runs MediaController's own getPlaybackState rather than this shadow
            // method, so the value comes through the controller binder the MediaController holds.
            return org.robolectric.util.reflector.Reflector.reflector(Framework.class, real).getPlaybackState();
        }

        @Implementation
        protected MediaMetadata getMetadata() {
            return org.robolectric.util.reflector.Reflector.reflector(Framework.class, real).getMetadata();
        }

        @Implementation
        protected void registerCallback(MediaController.Callback callback, android.os.Handler handler) {
            org.robolectric.util.reflector.Reflector.reflector(Framework.class, real).registerCallback(callback, handler);
        }

        @Implementation
        protected void unregisterCallback(MediaController.Callback callback) {
            org.robolectric.util.reflector.Reflector.reflector(Framework.class, real).unregisterCallback(callback);
        }
    }

    @ForType(MediaController.class)
    interface Framework {
        @Direct
        PlaybackState getPlaybackState();

        @Direct
        MediaMetadata getMetadata();

        @Direct
        void registerCallback(MediaController.Callback callback, android.os.Handler handler);

        @Direct
        void unregisterCallback(MediaController.Callback callback);
    }

    /**
     * Receives only the calls proxy() does not answer itself. args is never null here, because
     * proxy() passes an empty array instead.
     */
    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        // One Binder per proxy, created once, so asBinder returns the same object on every call.
        // unregisterCallback depends on this to match callbacks by identity.
        final Binder binder = new Binder();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            // Object methods are answered locally so proxies can sit in lists and be compared.
            // Equality is identity, and toString gives the interface's simple name followed by
            // "@host".
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return p == args[0];
                    case "hashCode":
                        return System.identityHashCode(p);
                    default:
                        return type.getSimpleName() + "@host";
                }
            }
            Object result = handler.handle(method, args == null ? new Object[0] : args);
            // A dynamic proxy that returns null for a primitive return type fails on unboxing.
            // Defaults are filled in instead: false for boolean, 0L for long, 0f for float, and 0
            // for int.
            if (result == null && method.getReturnType().isPrimitive()) {
                Class<?> r = method.getReturnType();
                if (r == boolean.class) return false;
                if (r == long.class) return 0L;
                if (r == float.class) return 0f;
                if (r == void.class) return null;
                return 0;
            }
            return result;
        });
    }

    /**
     * The host's side of one session. listeners is guarded by this object's monitor; state and
     * metadata keep the last values the session set.
     */
    private static final class Session {
        final ISessionCallback callback;
        final List<ISessionControllerCallback> listeners = new ArrayList<>();
        PlaybackState state;
        MediaMetadata metadata;
        final ISession session;
        final ISessionController controller;

        Session(ISessionCallback callback) {
            this.callback = callback;
            // Both proxies dispatch into this Session, so a controller read returns what the
            // session last set.
            controller = proxy(ISessionController.class, this::onController);
            session = proxy(ISession.class, this::onSession);
        }

        /**
         * The value is stored before the callbacks are notified, so a callback that reads back
         * through the controller sees the new value. Notification runs on the caller's thread,
         * before the ISession call returns. Other ISession calls are ignored.
         */
        private Object onSession(Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "getController":
                    return controller;
                case "setPlaybackState":
                    state = (PlaybackState) args[0];
                    // Iterating over a copy lets a callback register or unregister during
                    // notification without a ConcurrentModificationException.
                    for (ISessionControllerCallback l : snapshot()) {
                        l.onPlaybackStateChanged(state);
                    }
                    return null;
                case "setMetadata":
                    metadata = (MediaMetadata) args[0];
                    for (ISessionControllerCallback l : snapshot()) {
                        l.onMetadataChanged(metadata);
                    }
                    return null;
                default:
                    return null;
            }
        }

        /**
         * Synchronized like register and unregister, so the copy never sees a half-done change to
         * the list.
         */
        private synchronized List<ISessionControllerCallback> snapshot() {
            return new ArrayList<>(listeners);
        }

        private Object onController(Method method, Object[] args) throws Exception {
            String name = method.getName();
            switch (name) {
                case "getPlaybackState":
                    return state;
                case "getMetadata":
                    return metadata;
                case "registerCallback":
                    synchronized (this) {
                        // The callback is added as often as it is registered, and each entry is
                        // notified separately.
                        listeners.add((ISessionControllerCallback) args[1]);
                    }
                    return null;
                case "unregisterCallback":
                    synchronized (this) {
                        // Entries are matched by binder identity, not equals. Every entry with the
                        // same binder is removed, duplicates included.
                        listeners.removeIf(l -> l.asBinder() == ((ISessionControllerCallback) args[0]).asBinder());
                    }
                    return null;
                default:
                    // Any other controller call is treated as a transport call.
                    return forward(name, args);
            }
        }

        /** A transport call (pkg, args...) becomes the session callback's on<Name>(pkg, pid, uid, args...). */
        private Object forward(String name, Object[] args) throws Exception {
            // Calls with no leading String are dropped without effect.
            if (args.length == 0 || !(args[0] instanceof String)) {
                return null;
            }
            // For example "playFromMediaId" becomes "onPlayFromMediaId".
            String target = "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method m : ISessionCallback.class.getMethods()) {
                // The target must take two more parameters than the call, for the pid and uid. A
                // call with (pkg, id, extras) has three arguments, so it matches a five-parameter
                // method: pkg, pid, uid, id, extras. If no method matches, the call is dropped.
                if (m.getName().equals(target) && m.getParameterCount() == args.length + 2) {
                    Object[] call = new Object[args.length + 2];
                    call[0] = args[0];
                    call[1] = Process.myPid();
                    call[2] = Process.myUid();
                    // Copies the call's arguments after the package name to call[3] onwards.
                    System.arraycopy(args, 1, call, 3, args.length - 1);
                    try {
                        m.invoke(callback, call);
                    } catch (InvocationTargetException e) {
                        // Rethrows the callback's own exception instead of the reflection wrapper.
                        throw (Exception) e.getCause();
                    }
                    // The first matching method is invoked, and the rest are not tried.
                    return null;
                }
            }
            return null;
        }
    }
}
