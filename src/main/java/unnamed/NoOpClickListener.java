/*
 * Dialog click handler with an empty body, so a click leaves selectedLength and all other activity
 * state as they were.
 */
package unnamed;

import android.content.DialogInterface;

import top.app.videomute.MainActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener
{

    final MainActivity activity;

    public NoOpClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
