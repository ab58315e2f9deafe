/*
 * Fills a RecyclerView with stored notifications, one row per entry of the notifications list.
 * onCreateViewHolder inflates a row and caches its views in a NotificationViewHolder.
 * onBindViewHolder then fills those views from the NotificationItem at the given position, loading
 * its icon from local storage and laying out up to three action buttons. The list is read straight
 * from the public field, and the adapter keeps no copy of it.
 */
package app.notification;

import app.recorder.TypedClickListener;
import app.ControlUtils;
import app.screenshot.util.IntentUtils;
import app.notification2.FirebaseNotifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnedor.controlcenter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Raw list whose elements are read as NotificationItem during binding; any other element type
     * would fail the cast in onBindViewHolder. Null counts as empty in getItemCount, and binding
     * then does nothing.
     */
    public ArrayList notifications;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been assigned, so the view shows no rows.
        int size = 0;
        if (notifications != null) {
            size = notifications.size();
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.imgv_notification_icon);
        holder.appVersionText = (TextView) view.findViewById(R.id.txt_notification_app_version);
        holder.timeText = (TextView) view.findViewById(R.id.txt_notification_time);
        holder.titleText = (TextView) view.findViewById(R.id.txt_notification_title);
        holder.bodyText = (TextView) view.findViewById(R.id.txt_notification_body);
        holder.extraDataText = (TextView) view.findViewById(R.id.txt_notification_extra_data);
        holder.actionButton1 = (Button) view.findViewById(R.id.btn_notification_action_1);
        holder.actionButton2 = (Button) view.findViewById(R.id.btn_notification_action_2);
        holder.actionButton3 = (Button) view.findViewById(R.id.btn_notification_action_3);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder castedHolder = (NotificationViewHolder) holder;
        List<NotificationItem> notifications = this.notifications;
        if (notifications != null) {
            NotificationItem notification = notifications.get(position);
            if (notification != null) {
                // Title, body and extra-data text are white in dark mode and black otherwise.
                int color = ControlUtils.isDarkMode(context) ? Color.WHITE : Color.BLACK;
                // The icon is looked up in local storage under a key derived from the
                // notification. If nothing loads, the app icon is set, so a recycled row never
                // keeps the previous notification's image.
                Bitmap iconBitmap = IntentUtils.loadBitmapFromLocal(this.context, FirebaseNotifications.getNotificationIconKey(notification));
                if (iconBitmap != null) {
                    castedHolder.icon.setImageBitmap(iconBitmap);
                } else {
                    castedHolder.icon.setImageResource(R.drawable.icon_app);
                }

                // A missing version hides the view with GONE, so it takes no space in the row.
                if (notification.appVersion != null) {
                    castedHolder.appVersionText.setVisibility(View.VISIBLE);
                    String text = notification.appVersion;
                    String formatedDate = text;
                    castedHolder.appVersionText.setText(formatedDate);
                } else {
                    castedHolder.appVersionText.setVisibility(View.GONE);
                }

                // Time is treated as epoch milliseconds and formatted with the pattern MMM dd,
                // yyyy in the default locale. A value of 0 or below hides the date with INVISIBLE,
                // which keeps its space so the row layout does not shift.
                if (notification.time > 0) {
                    castedHolder.timeText.setVisibility(View.VISIBLE);
                    SimpleDateFormat sd = new SimpleDateFormat("MMM dd, yyyy");
                    long millisecond = notification.time;
                    String date = sd.format(new Date(millisecond));
                    castedHolder.timeText.setText(date);
                } else {
                    castedHolder.timeText.setVisibility(View.INVISIBLE);
                }

                castedHolder.titleText.setText(notification.title);
                castedHolder.titleText.setTextColor(color);

                // The body is parsed as HTML and then concatenated with an empty string, which
                // turns the Spanned into plain text and drops its styling. A null body gives null
                // text.
                String out = notification.body == null ? null : Html.fromHtml(notification.body, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH) + "";
                castedHolder.bodyText.setVisibility(View.VISIBLE);
                castedHolder.bodyText.setText(out);
                castedHolder.bodyText.setTextColor(color);

                if (notification.extraData != null) {
                    castedHolder.extraDataText.setVisibility(View.VISIBLE);
                    castedHolder.extraDataText.setText(notification.extraData);
                } else {
                    castedHolder.extraDataText.setVisibility(View.GONE);
                }
                castedHolder.extraDataText.setTextColor(color);

                // Non-null buttons are packed to the front and fill the slots in order. For
                // example, with only button2 and button3 set, they appear in actionButton1 and
                // actionButton2, and the third slot is hidden.
                Button[] buttons = new Button[]{castedHolder.actionButton1, castedHolder.actionButton2, castedHolder.actionButton3};
                ArrayList<ActionButton> actionButtons = new ArrayList<ActionButton>();
                if (notification.button1 != null) {
                    actionButtons.add(notification.button1);
                }
                if (notification.button2 != null) {
                    actionButtons.add(notification.button2);
                }
                if (notification.button3 != null) {
                    actionButtons.add(notification.button3);
                }
                int buttonCount = 0;
                for (int i = 0, size = actionButtons.size(); i < size; i++) {
                    ActionButton actionButton = actionButtons.get(i);
                    Button button = buttons[i];
                    if (actionButton != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setText(actionButton.name);
                        // A new listener replaces any listener set on this button during an
                        // earlier bind of the recycled row.
                        button.setOnClickListener(new TypedClickListener(this, 2, actionButton));
                    }
                    // buttonCount ends equal to the number of non-null buttons (0 to 3) and is the
                    // index of the first slot to hide.
                    buttonCount++;
                }
                // Hide the buttons left without an action
                for (int i = buttonCount; i < 3; i++) {
                    Button button = buttons[i];
                    // INVISIBLE rather than GONE keeps the empty slots' space. Hiding them here
                    // also clears buttons that a recycled row showed for an earlier notification.
                    button.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
