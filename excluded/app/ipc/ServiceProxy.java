/*
 * Exposes a remote binder as RemoteService, passing binder, descriptor and code unchanged to the
 * superclass.
 */
package app.ipc;

import android.os.IBinder;

import binder.InstallReferrerBinder;

public final class ServiceProxy extends InstallReferrerBinder implements RemoteService {
  public ServiceProxy(IBinder remote, String descriptor, int code) {
    super(remote, descriptor, code);
  }
}
