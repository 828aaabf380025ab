// Stand-in for the Pandora SDK (com.prirovio): the banner file download. There is no ad server, so
// each file is only logged and nothing is fetched.
package com.prirovio.network;

import android.util.Pair;

import com.prirovio.data.AdConstants.AdType;
import com.prirovio.util.CoreUtils;

import java.util.ArrayList;

public class FileDownloader {
    private final AdType type;

    public FileDownloader(AdType type) {
        this.type = type;
    }

    public void download(ArrayList<Pair> files) {
        for (Pair file : files)
            CoreUtils.logDebug("download", type + " " + file.first + " " + file.second + " not fetched, no ad server");
    }
}
