/*
 * A runnable that performs one of three result deliveries chosen by kind, using the fields other,
 * btnIndex and param. Kind 0 hands param to the service of a RecorderEngine. Kind 2 routes a
 * result through a registry's key maps. Kind 3 turns a failed intent-sender launch into a result.
 * Any other kind value makes run return without doing anything.
 */
package app.task;

import android.content.Intent;
import android.content.IntentSender;
import app.background.RecorderEngine;
import support.Intrinsics;
import results.ResultEntry;
import results.ResultLauncher;
import jobs.JobServiceRequest;
import java.io.Serializable;

// Moved out of app/task/DeferredAction.run: kind 0 (the androidx.profileinstaller result hop of the moved RecorderEngine.postCallback) and kinds 2 and 3 (androidx.activity ActivityResultRegistry); no app code reaches them.
final class DeferredAction implements Runnable {
    public final void run() {
        switch (this.kind) {
            // Kind 0 needs other to be a RecorderEngine whose service is a ServiceCallback; a
            // mismatch throws ClassCastException before onResult is called.
            case 0:
                ((ServiceCallback) ((RecorderEngine) this.other).service).onResult(this.btnIndex, (Serializable) this.param);
                break;

            case 2: {
                androidx.activity.l_2 registry = (androidx.activity.l_2) this.other;
                Intrinsics.checkNotNullParameter(registry, "this$0");
                // Kind 2 delivers a result to the key registered for this request code.
                Serializable result = (Serializable) ((JobServiceRequest) this.param).value;
                // a maps the request code in btnIndex to a key; when no key is found the result is
                // dropped without being stored anywhere.
                String key = (String) registry.a.get(this.btnIndex);
                if (key != null) {
                    // An entry that exists but has a null callback is treated the same as a
                    // missing entry.
                    ResultEntry entry = (ResultEntry) registry.e.get(key);
                    // Without a callback the result is stored as pending under its key so a later
                    // registration can take it.
                    if ((entry != null ? entry.callback : null) == null) {
                        // no callback registered yet: keep the result as pending
                        registry.g.remove(key);
                        registry.f.put(key, result);
                    } else {
                        ResultLauncher callback = entry.callback;
                        // The key is removed from d before delivery, so the callback fires at most
                        // once per key.
                        if (registry.d.remove(key)) {
                            callback.deliver(result);
                        }
                    }
                }
                break;
            }
            // Kind 3 reports a failed intent-sender launch as a cancelled result (code 0) carrying
            // the exception.
            case 3: {
                androidx.activity.l_2 registry = (androidx.activity.l_2) this.other;
                Intrinsics.checkNotNullParameter(registry, "this$0");
                // param must be a SendIntentException here; any other type fails the cast before
                // the result intent is built.
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) this.param;
                Intrinsics.checkNotNullParameter(exception, "$e");
                registry.a(this.btnIndex, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));
                break;
            }
        }
    }
}
