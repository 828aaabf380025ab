// Stand-in for the Pandora SDK (com.prirovio): the banner view that the layouts place.
package com.prirovio.Banner;

import android.content.Context;
import android.util.AttributeSet;

public class ad extends BannerView {

    public ad(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
