/*
 * Stand-in for the X5 web engine (com.tencent.smtt), which cannot be had here. It is not a browser:
 * the X5 types hand their work on to the system android.webkit.WebView. Called members only.
 */
package com.tencent.smtt.sdk;

public final class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }

    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    public void setDisplayZoomControls(boolean enabled) { settings.setDisplayZoomControls(enabled); }

    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }

    public void setSupportMultipleWindows(boolean support) { settings.setSupportMultipleWindows(support); }

    public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }

    public void setAppCacheEnabled(boolean enabled) { settings.setAppCacheEnabled(enabled); }

    public void setDatabaseEnabled(boolean enabled) { settings.setDatabaseEnabled(enabled); }

    public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }

    public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }

    public void setGeolocationEnabled(boolean enabled) { settings.setGeolocationEnabled(enabled); }

    public void setMixedContentMode(int mode) { settings.setMixedContentMode(mode); }

    public void setAppCacheMaxSize(long size) { settings.setAppCacheMaxSize(size); }

    public void setAppCachePath(String path) { settings.setAppCachePath(path); }

    public void setDatabasePath(String path) { settings.setDatabasePath(path); }

    public void setGeolocationDatabasePath(String path) { settings.setGeolocationDatabasePath(path); }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }
}
