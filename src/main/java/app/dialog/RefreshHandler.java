/*
 * Pull-to-refresh handler for a PtrClassicFrameLayout. Mode 0 drives the MainActivity's x5Browser,
 * and any other mode drives its systemBrowser. A refresh may start only when the pulled view is
 * scrolled to the top. When it starts, the page reloads, or currentUrl is loaded if the address
 * ends with a decoded suffix. A StatusRunnable is then posted one second later with code 8 or 9
 * and this handler.
 */
package app.dialog;

import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.boot.MainActivity;
import app.boot.TextDecoder;
import app.status.StatusRunnable;
import in.srain.cube.views.ptr.PtrFrameLayout;
import app.scroll.ScrollHandler;
import app.web.WebHandler;

public final class RefreshHandler extends ScrollHandler {

    public final int mode;

    /**
     * Its target must be a MainActivity; both refresh branches cast it.
     */
    public final WebHandler holder;

    public final PtrClassicFrameLayout layout;

    public RefreshHandler(WebHandler holder, PtrClassicFrameLayout layout, int mode) {
        super();
        this.mode = mode;
        this.holder = holder;
        this.layout = layout;
        tagKey();

    }

    @Override
    public boolean checkCanDoRefresh(View view) {
        switch (mode) {
            case 0:
                // canScrollVertically(-1) is true while the content can still move up, so pulling
                // triggers a refresh only at the very top.
                return !view.canScrollVertically(-1);
            default:
                return !view.canScrollVertically(-1);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        switch (mode) {
            case 0: {
                MainActivity target = (MainActivity) holder.target;
                // With no current view the browser is left alone, but the delayed status post
                // below still happens.
                if (target.currentView != null) {

                    String url = target.x5Browser.getUrl();

                    tagKey();
                    Executors.defaultThreadFactory();

                    // When the address ends with the decoded suffix, the stored currentUrl is
                    // loaded in place of reloading that address.
                    if (url.endsWith(
                            TextDecoder.decode(
                                    decodeText(
                                            "ZceaxItjY8SHeDVabXhJWEZxMlBFZzJWNk1ETXVhSFJ0eGF0anhJTm14NWpFaHc9PWNjxIfDucO6xIs="
                                    )
                            )
                    )) {
                        target.x5Browser.loadUrl(target.currentUrl);
                    } else {
                        target.x5Browser.reload();
                    }
                }
                // Posting through the frame runs StatusRunnable on the UI thread after 1000 ms,
                // and mode 8 receives this handler.
                frame.postDelayed(new StatusRunnable(8, this), 1000L);
                tagKey();
                break;
            }
            default: {
                MainActivity target = (MainActivity) holder.target;
                if (target.currentView != null) {

                    String url = target.systemBrowser.getUrl();

                    tagKey();

                    checkPair("Y2PEiWNjxId4NXhqeElQRnEyUEVnMlY2TURNdWFIUnR4YXRqeElQdW40akR1c1NGY2PEh8O67p+IxIk=",
                            "Y2PEiWNjxId4NXhqeElQRnEyUEVnMlY2TURNdWFIUnR4YXRqeElQdW40akR1c1NGY2PEh8O67p+IxIk=");

                    // Same suffix rule as mode 0, applied to the system browser with its own
                    // encoded string.
                    if (url.endsWith(

                            TextDecoder.decode(
                                    decodeText(
                                            "Y2PEiWNjxId4NXhqeElQRnEyUEVnMlY2TURNdWFIUnR4YXRqeElQdW40akR1c1NGY2PEh8O67p+IxIk="
                                    )

                            )

                    )) {
                        target.systemBrowser.loadUrl(target.currentUrl);
                    } else {
                        target.systemBrowser.reload();
                    }

                }
                // Mode 9 is the system-browser counterpart of the mode 8 post above.
                frame.postDelayed(new StatusRunnable(9, this), 1000L);
                tagKey();
                break;
            }
        }


    }


    public static String tagKey() {
        return "b1zptiojx266q863i23utl";
    }

    public static void checkPair(String endA, String endB) {
    }


    /**
     * Base64-decodes, splits on this class's separator and keeps piece 1, then unescapes and
     * strips as the sibling versions do. Any failure returns the input unchanged.
     */
    public static String decodeText(String separatedEnc) {
        String response;
        try {
            Resources.getSystem();
            byte[] data = Base64.decode(separatedEnc, Base64.DEFAULT);
            String decoded = new String(data);
            tagKey();

            System.nanoTime();
            // split treats the separator as a regular expression; these characters have no special
            // meaning, so they match literally.
            response = decoded.split("cc\u0107")[1];
        } catch (Exception ignore) {
            tagKey();
            return separatedEnc;
        }
        Thread.currentThread();
        tagKey();
        checkPair("\\'", "\\'");
        tagKey();
        String desired = response.replace("\\'", "\'");
        Looper.getMainLooper();
        tagKey();
        Executors.defaultThreadFactory();
        tagKey();
        Executors.defaultThreadFactory();
        String finalUrl = desired.replace("\\n", "\n");
        Parcel.obtain();
        tagKey();
        Locale.getDefault();
        tagKey();
        checkPair("", "");
        String fetchedUrl = finalUrl.replace("\\r", "");
        Thread.currentThread();
        tagKey();
        return fetchedUrl;

    }

}
