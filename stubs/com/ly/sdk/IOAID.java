// Stand-in for the host framework's IOAID (com.ly.sdk is served by no registry): the OAID plug-in the host loads.
package com.ly.sdk;

import android.content.Context;

public interface IOAID {
    void oaidInit(Context context);

    String getOaidParams();
}
