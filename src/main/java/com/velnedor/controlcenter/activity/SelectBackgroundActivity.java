/*
 * Lets the user pick the panel background from a horizontal list and the panel text colour from
 * two radio buttons, and puts a cropped image into a custom slot. onCreate restores the saved text
 * colour, builds the list and records the background in effect. onActivityResult takes the crop
 * result, scales the image, stores it through MessengerIpcClient and swaps the matching list item.
 * onDestroy reloads the background and logs an analytics event only if it differs from the one
 * recorded in onCreate.
 */
package com.velnedor.controlcenter.activity;

import app.tasks.TaskDispatcher;

import app.listener.CheckedChangeListener;

import ui.item.BackgroundAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prefs.AppPrefs;
import app.ControlUtils;
import app.ipc2.MessengerIpcClient;
import app.core.ActionHandler;
import com.canhub.cropper.CropImage;
import com.velnedor.controlcenter.R;
import ui.item.BackgroundItem;

public class SelectBackgroundActivity extends AppCompatActivity {

    public final String tag = "ControlCenter_SelectBackgroundActivity";

    public RecyclerView recyclerView;
    public BackgroundAdapter adapter;

    public RadioButton darkRadio;
    public RadioButton lightRadio;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Offset of the custom slot to replace, counted from the start of the last three list items;
     * onActivityResult reads it and it starts at 0.
     */
    public int selectedIndex;
    /**
     * Background loaded in onCreate and kept so onDestroy can tell whether the user changed it.
     */
    public BackgroundItem currentBackground = null;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult: " + requestCode);
        // Only request code 203 is handled here; any other result just goes to the superclass call
        // above.
        if (requestCode == 203) {
            try {
                CropImage.ActivityResult result = null;
                if (data != null) {
                    result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                }
                // Any result other than RESULT_OK, such as a cancelled crop, only refreshes the
                // list, so it keeps showing its unchanged items.
                if (resultCode == RESULT_OK) {
                    Uri imageUri = result.getUriContent();
                    Bitmap cropBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    if (cropBitmap != null) {
                        // The bitmap is forced to exactly 550 by 2560 before saving;
                        // createScaledBitmap stretches it to that size without keeping the aspect
                        // ratio, and filter false skips smoothing.
                        if (cropBitmap.getWidth() != 550 || cropBitmap.getHeight() != 2560) {
                            cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 550, 2560, false);
                        }

                        MessengerIpcClient backgroundStore = MessengerIpcClient.getDefaultInstance();
                        // selectedIndex tells the store which slot is being saved, and the
                        // returned path becomes the item's customName.
                        String savedPath = backgroundStore.saveCustomBackground(this, cropBitmap, selectedIndex);
                        // Type 101 is the value onDestroy checks in order to log the
                        // custom-background event.
                        int type = 101;
                        BackgroundItem bgItem = new BackgroundItem();
                        bgItem.type = type;
                        bgItem.customName = savedPath;
                        bgItem.bitmap = cropBitmap;

                        // position of the selected slot among the last three items of the list
                        int index = adapter.items.size() - 3 + selectedIndex;
                        // With six items and selectedIndex 1, index is 4 and the item at 4 is
                        // replaced; with selectedIndex 3 index would be 6, which equals the size,
                        // so nothing is replaced.
                        if (index < adapter.items.size()) {
                            adapter.items.remove(index);
                            adapter.items.add(index, bgItem);

                            bgItem = (BackgroundItem) adapter.items.get(index);
                            // The task is posted to run 300 ms later on the handler of the current
                            // thread, so it runs after the immediate notifyDataSetChanged below.
                            new Handler().postDelayed(new TaskDispatcher(adapter, 5, bgItem),
                                    300);

                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);

        ControlUtils.applyWindowInsets(getWindow());

        setTitle(R.string.title_panel_background);

        ControlUtils.applyStatusBarStyle(this, true, true);

        lightRadio = findViewById(R.id.radio_button_text_color_light);
        darkRadio = findViewById(R.id.radio_button_text_color_dark);

        // The listeners are attached before the saved choice is checked, so restoring that choice
        // also fires the matching listener, with 0 for light or 1 for dark.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this, 0);
        lightRadio.setOnCheckedChangeListener(checkedChangeListener);

        checkedChangeListener = new CheckedChangeListener(this, 1);
        darkRadio.setOnCheckedChangeListener(checkedChangeListener);

        int textColorIndex = AppPrefs.getInt(this, "KEY_TEXT_COLOR_INDEX");
        // A negative stored value is treated as 0, which makes the light option the fallback.
        if (textColorIndex < 0) {
            textColorIndex = 0;
        }

        if (textColorIndex == 0) {
            lightRadio.setChecked(true);
        } else {
            darkRadio.setChecked(true);
        }

        recyclerView = findViewById(R.id.list_background);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ActionHandler handler = new ActionHandler(11, SelectBackgroundActivity.this);
        adapter = new BackgroundAdapter(this, handler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        currentBackground = MessengerIpcClient.getDefaultInstance().loadBackground(this);
    }

    @Override
    public final void onDestroy() {
        Context appContext = getApplicationContext();
        BackgroundItem newBackground = MessengerIpcClient.getDefaultInstance().loadBackground(appContext);
        // Comparing with the value taken in onCreate means that each visit logs at most one event,
        // and only when the background changed.
        if (!newBackground.equals(currentBackground)) {
            if (newBackground.type == 101) {
                ControlUtils.logAnalyticsEvent(appContext, "event_bg_pics_custom");
            } else {
                int backgroundResId = newBackground.resourceId;

                int[] bgResIds = {R.drawable.panel_bg_default_pic_1,
                                R.drawable.panel_bg_default_pic_2,
                                R.drawable.panel_bg_default_pic_3};
                String[] bgEvents = {"event_bg_pics_1",
                                    "event_bg_pics_2",
                                    "event_bg_pics_3"};

                // The two parallel arrays map each built-in drawable to its event name: a
                // resourceId of panel_bg_default_pic_2 logs "event_bg_pics_2", and an id that
                // matches none logs nothing.
                for (int i = 0; i < bgResIds.length; i++) {
                    if (backgroundResId == bgResIds[i]) {
                        ControlUtils.logAnalyticsEvent(appContext, bgEvents[i]);
                        break;
                    }
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar home button closes the activity and consumes the event; every other item
        // goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
