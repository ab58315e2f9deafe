/*
 * Lets the user edit the list of screen-timeout choices in a drag-sortable list whose last row is
 * always an "add" action. initData builds one list of display strings from SettingScreenTimeout
 * and appends the add label. initView hands that same list object to the adapter, so the remove
 * and drop listeners change it in place and then call notifyDataSetChanged to redraw. Tapping the
 * last row opens the add dialog, and both the adapter and the remove listener keep that row and
 * the last remaining timeout from being removed.
 */
package com.velnedor.controlcenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.screen_timeout.SettingScreenTimeout;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class TimeoutEditActivity extends AppCompatActivity {

  private static final String TAG = TimeoutEditActivity.class.getSimpleName();

  private TimeoutEditAdapter mAdapterInclude;

  private DragSortListView mListViewInclude;

  /**
   * Display strings for every timeout followed by the add label. The adapter holds this same
   * reference, so edits here show after notifyDataSetChanged.
   */
  private ArrayList<String> mListAll;

  /**
   * The order matters: nightModeUIUpdate calls setContentView before initView looks up views, and
   * initData fills mListAll before the adapter wraps it.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    nightModeUIUpdate();
    initData();
    initView();
  }

  private void showHeaderColor(boolean isDark) {
    Window window = this.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
  }

  /**
   * Each value from getTimeArray becomes one row via getTimeString. For example, two values give
   * three rows: two time strings and then the add label.
   */
  private void initData() {
    mListAll = new ArrayList<>();
    int[] mTimeoutDurationValues =
        SettingScreenTimeout.getTimeArray(getApplicationContext());

    CharSequence[] mTimeoutDurationValueStrings = new CharSequence[mTimeoutDurationValues.length];
    CharSequence[] mTimeoutDurationEntries = new CharSequence[mTimeoutDurationValues.length];

    for (int i = 0; i < mTimeoutDurationValues.length; i++) {
      mTimeoutDurationEntries[i] = String.valueOf(mTimeoutDurationValues[i]);
      mTimeoutDurationValueStrings[i] =
          SettingScreenTimeout.getTimeString(mTimeoutDurationValues[i]);
      mListAll.add(String.valueOf(mTimeoutDurationValueStrings[i]));
    }
    // Appended last so the add action always sits at index size - 1, which the click, remove and
    // getView checks rely on.
    mListAll.add(getString(R.string.action_add));
  }

  /**
   * Night mode clears the light-bar flags so the system icons draw light on the black navigation
   * bar. Otherwise it sets them so the icons draw dark on the #FAFAFA bars.
   */
  private void nightModeUIUpdate() {
    if (isDarkMode(this)) {
      setContentView(R.layout.activity_edit_timeout_dark);
    } else {
      setContentView(R.layout.activity_edit_timeout_dark);
    }

    if ((getResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
      View decorView = getWindow().getDecorView();
      int uiOptions = decorView.getSystemUiVisibility();
      uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      decorView.setSystemUiVisibility(uiOptions);
      getWindow().setNavigationBarColor(Color.parseColor("#000000"));
    } else {
      // It's Light
      View decorView = getWindow().getDecorView();
      int uiOptions = decorView.getSystemUiVisibility();
      uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      decorView.setSystemUiVisibility(uiOptions);
      getWindow().setStatusBarColor(Color.parseColor("#FAFAFA"));
      getWindow().setNavigationBarColor(Color.parseColor("#FAFAFA"));
    }
  }

  /**
   * The toolbar's up arrow behaves exactly like the back button.
   */
  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  public static boolean isDarkMode(Context context) {
    return (context.getResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
  }

  private void initView() {
    mListViewInclude = (DragSortListView) findViewById(R.id.lv_include);
    boolean isDarkMode = isDarkMode(this);
    mAdapterInclude =
        new TimeoutEditAdapter(this, R.layout.item_edit_timeout, mListAll);
    mListViewInclude.setAdapter(mAdapterInclude);
    mListViewInclude.setRemoveListener(onRemoveInclude);
    mListViewInclude.setDropListener(onDrop);
    // Only the final row reacts to clicks; the timeout rows react only to drag and remove
    // gestures.
    mListViewInclude.setOnItemClickListener((parent, view, position, id) -> {
      if (position == mListAll.size() - 1) {
        showAddDialog();
      }
    });
    mAdapterInclude.notifyDataSetChanged();
  }

  /**
   * Opens a dialog for typing a new timeout, sized to three quarters of the screen width (1080 px
   * gives 810 px), and focuses the input with the soft keyboard shown.
   */
  public void showAddDialog() {
    Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.add_timeout_dialog);
    final EditText txtInput = (EditText) dialog.findViewById(R.id.txt_input);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    dialog.show();

    dialog.getWindow().setLayout((3 * width) / 4, WindowManager.LayoutParams.WRAP_CONTENT);
    txtInput.requestFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(txtInput, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Renders each entry of the shared list as a name plus a remove icon. Counts and items are read
   * straight from that list rather than from ArrayAdapter's own storage.
   */
  public class TimeoutEditAdapter extends ArrayAdapter<String> {

    private int itemResourceLayout;
    private List<String> objects;
    private Context context;

    public TimeoutEditAdapter(Context context, int itemResourceLayout, List objects) {
      super(context, itemResourceLayout, objects);

      this.itemResourceLayout = itemResourceLayout;
      this.objects = objects;
      this.context = context;
    }

    /**
     * Recycled rows keep their ViewHolder in the view tag, so the child lookups happen only when a
     * row is first inflated.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      View view = convertView;
      if (view == null) {
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(itemResourceLayout, parent, false);

        viewHolder = new ViewHolder();
        viewHolder.simpleItemDialog = (TextView) view.findViewById(R.id.txt_Name);
        viewHolder.imgRemove = (ImageView) view.findViewById(R.id.btn_remove);
        view.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) view.getTag();
      }

      viewHolder.simpleItemDialog.setText(objects.get(position));
      // The icon's visibility is set on every path because a recycled row keeps whatever state it
      // had before. It is hidden on the add row and whenever only one timeout is left.
      if (position == (objects.size() - 1)) {
        viewHolder.imgRemove.setVisibility(View.INVISIBLE);
      } else {
        if (objects.size() <= 2) {
          viewHolder.imgRemove.setVisibility(View.INVISIBLE);
        } else {
          viewHolder.imgRemove.setVisibility(View.VISIBLE);
        }
      }

      return view;
    }

    @Override public int getCount() {
      return objects.size();
    }

    @Override public String getItem(int i) {
      return objects.get(i);
    }

    /**
     * The position doubles as the id, so ids change when rows are reordered or removed.
     */
    @Override public long getItemId(int i) {
      return i;
    }

    class ViewHolder {
      TextView simpleItemDialog;
      ImageView imgRemove;
    }
  }

  /**
   * Ignores the add row and refuses to drop below one timeout. For example, [30s, 1m, Add] has
   * size 3, so remove(0) leaves [1m, Add]; at size 2 every further remove returns early.
   */
  private final DragSortListView.RemoveListener onRemoveInclude =
      new DragSortListView.RemoveListener() {
        @Override public void remove(int which) {
          Log.d(TimeoutEditActivity.class.getSimpleName(), "remove: " + which);

          if (mListAll.size() <= 2 || which == mListAll.size() - 1) {
            return;
          }
          mListAll.remove(which);
          mAdapterInclude.notifyDataSetChanged();
        }
      };

  /**
   * Moves the dragged entry by removing it at from and inserting it at to, in indices of the
   * already shortened list, then redraws.
   */
  private final DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
    @Override public void drop(int from, int to) {
      String item = mListAll.get(from);
      mListAll.remove(from);
      mListAll.add(to, item);
      mAdapterInclude.notifyDataSetChanged();
    }
  };
}
