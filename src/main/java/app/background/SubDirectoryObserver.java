/*
 * Watches a single directory for its parent recursive observer and forwards every event, with this
 * directory's path and a separator joined to the reported name, so the parent receives full paths.
 */
package app.background;

import android.os.FileObserver;

import java.io.File;

public final class SubDirectoryObserver extends FileObserver {
  public final String path;
  public final RecursiveFileObserver parent;

  public SubDirectoryObserver(RecursiveFileObserver parent, String path, int mask) {
    super(path, mask);
    this.parent = parent;
    this.path = path;
  }

  @Override
  public final void onEvent(int event, String subPath) {
    StringBuilder localBuilder = new StringBuilder();
    localBuilder.append(path);
    String fullPath = app.util.FileNameUtil.concat(localBuilder, File.separator, subPath);
    parent.onEvent(event, fullPath);
  }
}
