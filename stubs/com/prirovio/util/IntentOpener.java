// Stand-in for the Pandora SDK (com.prirovio): opens what a banner's script asks for, as an intent
// with that action, its comma-separated categories and extraData as its data.
package com.prirovio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirovio.data.AdConstants.AdType;
import com.prirovio.data.BannerState;

public class IntentOpener {

    public void open(String action, String categories, String extraData, AdType type,
                     boolean fromNotification, Context context, int notificationId, String adId) {
        Intent intent = new Intent(action);
        for (String category : categories.split(","))
            if (!category.trim().isEmpty())
                intent.addCategory(category.trim());
        if (!extraData.isEmpty())
            intent.setData(Uri.parse(extraData));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreUtils.logDebug("open", type + " " + adId + " " + intent);
        (context != null ? context : BannerState.appContext).startActivity(intent);
    }
}
