// Stand-in for the Pandora SDK (com.prirovio): the banner request. There is no ad server, so it is
// sent nowhere and brings no banner; once it is over the banners in BannerState may rotate again.
package com.prirovio.network;

import android.os.AsyncTask;

import com.prirovio.data.BannerState;
import com.prirovio.util.CoreUtils;

import java.util.ArrayList;

public class RequestTask extends AsyncTask<Void, Void, Void> {
    private final String name;
    private final ArrayList<String> params;

    public RequestTask(String name, ArrayList<String> params, boolean isPost, boolean retry) {
        this.name = name;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CoreUtils.logDebug(name, "not sent, no ad server: " + params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BannerState.canUpdate = true;
    }
}
