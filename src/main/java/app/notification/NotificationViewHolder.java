/*
 * Row holder for NotificationAdapter. Its fields start null and are filled once in
 * onCreateViewHolder, so each bind reuses those views instead of searching the row again.
 */
package app.notification;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView appVersionText;
    public TextView timeText;
    public TextView titleText;
    public TextView bodyText;
    public TextView extraDataText;
    public Button actionButton1;
    public Button actionButton2;
    public Button actionButton3;

    public NotificationViewHolder(View itemView) {
        super(itemView);
    }
}
