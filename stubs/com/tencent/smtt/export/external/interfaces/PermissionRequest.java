/*
 * Stand-in for the X5 web engine (com.tencent.smtt), which cannot be had here. It is not a browser:
 * the X5 types hand their work on to the system android.webkit.WebView. Called members only.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
