/*
 * Lays out settings rows in an edit list where a divider row separates items placed on the panel
 * from items that can still be added. getCount reloads the list-mode preference and, when it is
 * off, sums item heights against the panel's maximum height to find where page two starts
 * (page2Index) and the first item that fits on neither page (maxIndex). getView then uses those
 * indexes, plus the divider position it records while binding, to pick add or remove icons, dim
 * rows and show page-break markers.
 */
package com.velnedor.controlcenter.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnedor.controlcenter.R;
import prefs.AppPrefs;
import com.velnedor.controlcenter.calvovo.PanelBuilder;
import com.velnedor.controlcenter.settings.base.ModelSetting;

import java.util.ArrayList;

public class ItemAdapterNew extends ArrayAdapter<ModelSetting> {
    public static int TITLE_ID = -2;
    public static int DIV_ID = -1;
    private static final String TAG = "ItemAdapterNew";
    private ArrayList<ModelSetting> mListAll;
    private Context mContext;
    private int mLayoutResourceId;
    /**
     * With the default of 100, rows below position 100 count as above the divider until getView
     * binds the divider row and stores its real position.
     */
    private int mDivINdex = 100; //vi tri item div
    private int maxIndex = 100; // vi tri item dau tien khong add dc
    private int page2Index = 100; //item dau page 2
    /**
     * Reloaded from preferences on every getCount call; when true, the page indexes are set to 100
     * instead of being computed.
     */
    private boolean isUseList = false;

    public ItemAdapterNew(Context context, int layoutResourceId,
                          ArrayList<ModelSetting> data) {
        super(context, layoutResourceId, data);
        this.mListAll = data;
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
    }

    // return vi tri dau tien khong the add dc
    private int getMaxIndex() {
        int maxHeight = PanelBuilder.getMaxHeight(mContext);
        int currenHeight = 0;
        int index = 0;
        // Adds heights until the running total exceeds maxHeight; the break happens before
        // index++, so index stays on the row that did not fit.
        while (index < mListAll.size()) {
            currenHeight += mListAll.get(index).getHeight();
            if (currenHeight > maxHeight) {
                break;
            }
            // Two single items in a row share one slot: the second is skipped and its height is
            // never added. Example: max 10, heights 4 single, 4 single, 4, 5 gives 4, skip, 8,
            // then 13 at index 3, so page two starts at 3.
            if (mListAll.get(index).isSingle()) {
                int nextIndex = index + 1;
                if (nextIndex < mListAll.size() && mListAll.get(nextIndex).isSingle()) {
                    index = nextIndex;
                }
            }
            index++;
        }
        page2Index = index;
        //check page 2
        currenHeight = 0;
        // Second pass starts at the overflowing row with a fresh total, using the same pairing
        // rule, to measure page two.
        while (index < mListAll.size()) {
            currenHeight += mListAll.get(index).getHeight();
            if (currenHeight > maxHeight) {
                break;
            }
            if (mListAll.get(index).isSingle()) {
                int nextIndex = index + 1;
                if (nextIndex < mListAll.size() && mListAll.get(nextIndex).isSingle()) {
                    index = nextIndex;
                }
            }
            index++;
        }
        // Equals the list size when every item fits on the two pages.
        return index;
    }

    public void resetData() {
        // Call this before the list is redrawn so the divider position is found again while rows
        // are bound.
        mDivINdex = 100;

        Log.d(TAG, "resetData");
    }

    public int getDivIndex() {
        return mDivINdex;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount");
        int size = 0;
        if (mListAll != null) {
            size = mListAll.size();
        }
        // Page limits are recomputed here because the list asks for the count before binding rows,
        // so getView sees current values.
        isUseList = AppPrefs.isUseList(mContext);
        if (!isUseList) {
            maxIndex = getMaxIndex();
        } else {
            maxIndex = 100;
            page2Index = 100;
        }
        return size;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: " + position);
        View row = convertView;
        ContactHolder holder;

        // A new row is inflated only when none is recycled; the holder caches child views so
        // findViewById runs once per row.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ContactHolder();

            holder.txtName = (TextView) row.findViewById(R.id.txt_Name);
            holder.profilePictureView = (ImageView) row.findViewById(R.id.img_avatar);
            holder.txtMore = (TextView) row.findViewById(R.id.txtMore);
            holder.btnMove = (ImageView) row.findViewById(R.id.btn_move);
            holder.layoutContent = (LinearLayout) row.findViewById(R.id.layoutContent);
            holder.btnRemove = (ImageView) row.findViewById(R.id.btn_remove);
            holder.divPage = (FrameLayout) row.findViewById(R.id.divpaeg);
            row.setTag(holder);

        } else {
            holder = (ContactHolder) row.getTag();
        }
        // Out-of-range positions and null entries get the row back as it is, with no rebinding.
        if (mListAll != null) {
            if (position >= 0 && position <= mListAll.size()) {
                if (mListAll.get(position) == null) {
                    return row;
                }
            } else return row;
        } else {
            return row;
        }
        boolean isMulti = false;
        ModelSetting settingItem = mListAll.get(position);
        // Items with ids 129 and 134 get " (**)" appended to their name string.
        if (settingItem.getId() == 129 || settingItem.getId() == 134) {
            isMulti = true;
        }

        if (settingItem == null) {
            return row;
        }
        // The divider stores its position while binding, so the add or remove state of later rows
        // depends on the divider row having been bound first.
        if (settingItem.getId() == DIV_ID) {
            mDivINdex = position;

            holder.layoutContent.setVisibility(View.GONE);
            holder.txtMore.setVisibility(View.VISIBLE);
        } else {
            holder.layoutContent.setVisibility(View.VISIBLE);
            holder.txtMore.setVisibility(View.GONE);

            // Rows after the divider are available to add and cannot be dragged; rows before it
            // can be removed or moved.
            if (position > mDivINdex) {
                holder.btnRemove.setImageResource(R.drawable.ic_add_round);
                holder.btnMove.setVisibility(View.GONE);
            } else {
                holder.btnRemove.setImageResource(R.drawable.ic_remove);
                holder.btnMove.setVisibility(View.VISIBLE);
            }

            if (!isMulti) {
                holder.txtName.setText(settingItem.getName());
            } else {
                String strName = getContext().getString(settingItem.getName()) + " (**)";
                holder.txtName.setText(strName);
            }

            int resourseIcon;
            // The icon set follows the style preference, checked again each time a row is bound.
            if (AppPrefs.isUseIOSStyle(mContext)) {
                resourseIcon = settingItem.getResourceIconIOS();
            } else {
                resourseIcon = settingItem.getResourceIconONE_UI();
            }
            holder.profilePictureView.setImageResource(resourseIcon);

            // disable cac item khong the add dc
            if (position <= mDivINdex && position >= maxIndex) {
                // Rows above the divider at or past maxIndex do not fit on either page, so they
                // are drawn faded.
                holder.layoutContent.setAlpha(0.3f);
            } else {
                holder.layoutContent.setAlpha(1f);
            }
        }

        // show div page
        if (position < mDivINdex && (position == page2Index || position == maxIndex)) {
            // The page-break marker appears on the first row of page two and on the first row that
            // does not fit, and only above the divider.
            holder.divPage.setVisibility(View.VISIBLE);
        } else {
            holder.divPage.setVisibility(View.INVISIBLE);
        }
        return row;
    }

    /**
     * Holds the child views of one row and is kept as the row's tag.
     */
    static class ContactHolder {
        TextView txtName;
        TextView txtMore;
        ImageView profilePictureView;
        ImageView btnMove;
        ImageView btnRemove;
        LinearLayout layoutContent;
        FrameLayout divPage;
    }


}
