/*
 * Dialog button handler that cancels the dialog it is attached to and leaves every activity field
 * as it was.
 */
package unnamed;

import android.content.DialogInterface;

import top.app.videomute.MainActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener
{

    final MainActivity activity;

    public DialogCancelListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        dialoginterface.cancel();
    }
}
