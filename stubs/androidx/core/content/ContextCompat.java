// Stand-in for androidx.core.content.ContextCompat (not served here): hands on to android.content.Context.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // No null check and no special case for the notification permission below API 33, both of
        // which the library has.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
