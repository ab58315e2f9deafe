/*
 * Describes the QR-code scanner tile and offers a static helper that launches the scanner activity
 * from any context. The overrides are empty, so the scan starts only through startScan.
 */
package com.velnedor.controlcenter.settings.qrcode;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingQRCode extends SettingBase {
    public SettingQRCode() {
        setId(128);
        setName(R.string.title_setting_qrcode);
        setResourceIconIOS(R.drawable.ic_qrcode);
        setResourceIconONE_UI(R.drawable.ic_qrcode);
        setSingle(true);
        setHeight(1);

        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_QR_CODE");

        clearRemoteViewsCache();
    }


    public static void startScan(Context context){
        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK clears any task
        // it would join so the scanner opens fresh.
        Intent intent = new Intent(context, QrCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void updateStatus(Context context, RemoteViews views) {

    }
    @Override
    public void onPress(Context context) {
    }

    @Override
    public void onLongpress(Context context) {

    }


}
