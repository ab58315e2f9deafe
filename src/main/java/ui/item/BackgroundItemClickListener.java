/*
 * Click handler for one background row, and both kinds behave the same. An empty custom slot opens
 * the cropper for that slot through the adapter's callback. Any other item goes to a
 * TaskDispatcher task of kind 5 that runs 300 ms later.
 */
package ui.item;

import android.os.Handler;
import android.view.View;

import app.tasks.TaskDispatcher;


public final class BackgroundItemClickListener implements View.OnClickListener {
    public final int kind;
    public final BackgroundAdapter adapter;
    public final int position;

    public BackgroundItemClickListener(BackgroundAdapter backgroundAdapter, int position, int kind) {
        this.kind = kind;
        this.adapter = backgroundAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i;
        Handler handler;
        TaskDispatcher task;
        switch (this.kind) {
            case 0: {
                BackgroundAdapter backgroundAdapter = this.adapter;
                // Type 101 with a null bitmap is the empty custom slot that reloadItems leaves
                // when no file name is stored.
                if (((BackgroundItem) backgroundAdapter.items.get(this.position)).type == 101 && ((BackgroundItem) backgroundAdapter.items.get(this.position)).bitmap == null) {
                    // empty custom slot: the last three items are the custom slots
                    int slot = (this.position - backgroundAdapter.items.size()) + 3;
                    backgroundAdapter.callback.openCropper(slot);
                    return;
                }
                BackgroundItem backgroundItem = (BackgroundItem) backgroundAdapter.items.get(this.position);
                // A Handler created with no arguments is bound to the clicking thread's Looper, so
                // the delayed task runs on that same thread.
                handler = new Handler();
                task = new TaskDispatcher(backgroundAdapter, 5, backgroundItem);
                i = 300;
                handler.postDelayed(task, i);
                return;
            }
            default: {
                BackgroundAdapter backgroundAdapter = this.adapter;
                if (((BackgroundItem) backgroundAdapter.items.get(this.position)).type == 101 && ((BackgroundItem) backgroundAdapter.items.get(this.position)).bitmap == null) {
                    // With 5 built-in backgrounds items holds 8 entries, so position 6 gives 6 - 8
                    // + 3 = slot 1.
                    int slot = (this.position - backgroundAdapter.items.size()) + 3;
                    backgroundAdapter.callback.openCropper(slot);
                    return;
                }
                BackgroundItem backgroundItem = (BackgroundItem) backgroundAdapter.items.get(this.position);
                handler = new Handler();
                task = new TaskDispatcher(backgroundAdapter, 5, backgroundItem);
                i = 300;
                handler.postDelayed(task, i);
                return;
            }
        }
    }
}
