/*
 * Watches a directory tree by creating one SubDirectoryObserver per directory, found by walking
 * the tree from the root path when watching starts. Children report back through onEvent with full
 * paths, and only close-write events matter: they post a kind-0 BackgroundTask to the main thread
 * to end the owner's recording. The child list is both the started flag and the set of observers
 * to stop.
 */
package app.background;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public final class RecursiveFileObserver extends FileObserver {
  public final String path;
  public final int mask;
  public ArrayList observers;
  public final RecorderEngine owner;

  public RecursiveFileObserver(String path, RecorderEngine owner) {
    super(path, ALL_EVENTS);
    this.path = path;
    this.mask = ALL_EVENTS;
    this.owner = owner;
  }

  @Override
  public final void onEvent(int event, String path) {
    // The task is posted to the main looper because onEvent arrives on the observer's own thread.
    if (event == FileObserver.CLOSE_WRITE) {
      Handler mH = new Handler(Looper.getMainLooper());
      BackgroundTask task = new BackgroundTask(0, this);
      mH.post(task);
    }
  }

  @Override
  public final void startWatching() {
    // A second call while already watching is ignored, which avoids duplicate observers.
    if (observers == null) {
      observers = new ArrayList();
      Stack stack = new Stack();
      stack.push(path);

      // Depth-first walk with an explicit stack, adding one observer per directory, root included.
      // Unreadable paths, where listFiles returns null, are skipped.
      while(!stack.isEmpty()) {
        String sCurrent = (String)stack.pop();
        SubDirectoryObserver observer = new SubDirectoryObserver(this, sCurrent, mask);
        observers.add(observer);
        File[] continuation = (new File(sCurrent)).listFiles();
        if (continuation == null) {
          continue;
        }

        for(File f : continuation) {
          if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
            stack.push(f.getPath());
          }
        }
      }

      // Observers start only after the whole tree has been enumerated.
      for (Object obj : observers) {
        ((SubDirectoryObserver)obj).startWatching();
      }

    }
  }

  @Override
  public final void stopWatching() {
    if (observers == null) return;

    for (Object obj : observers) {
      ((SubDirectoryObserver)obj).stopWatching();
    }

    // Clearing and nulling the list lets a later startWatching rescan the tree.
    observers.clear();
    observers = null;
  }

}
