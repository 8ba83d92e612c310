/*
 * Dismisses the dialog first, then acts on the mode. In mode 0 it either starts the system content
 * picker or tells the AppActivity that no file was picked. In every other mode it finishes the
 * activity. In mode 0 the activity must be an AppActivity, since it is cast to one.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.boot.AppActivity;

/**
 * Mode 0 is the file chooser's options dialog: the first item picks a file, any other hands no
 * file back to the page. Mode 4 cancels the registration dialog and closes the activity.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int mode;

    public DialogChoiceListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (mode) {
            case 0: {
                AppActivity appActivity = (AppActivity) activity;
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Asks for any MIME type and only openable content; the picked file comes back
                    // through onActivityResult under FILE_CHOOSER_REQUEST.
                    intent.setType("*/*");
                    appActivity.startActivityForResult(Intent.createChooser(intent, null), AppActivity.FILE_CHOOSER_REQUEST);
                } else {
                    appActivity.deliverFile(null);
                }
                break;
            }
            default:
                activity.finish();
                break;
        }
    }
}
