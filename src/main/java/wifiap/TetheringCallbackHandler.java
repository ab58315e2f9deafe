/*
 * Dispatches calls made on the proxy by method name. onTetheringStarted and onTetheringFailed go
 * to the held HotspotStartCallback. Any other name is ignored, and null is returned in every case,
 * which matches void callbacks.
 */
package wifiap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Invocation handler of the runtime proxy for the hidden OnStartTetheringCallback; forwards its
 * two callbacks to the start callback.
 */
public final class TetheringCallbackHandler implements InvocationHandler {
    public final HotspotStartCallback callback;

    public TetheringCallbackHandler(HotspotStartCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("onTetheringStarted".equals(method.getName())) {
            callback.onTetheringStarted();
        } else if ("onTetheringFailed".equals(method.getName())) {
            callback.onTetheringFailed();
        }
        return null;
    }
}
