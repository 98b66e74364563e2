/*
 * Dialog button handler that falls back to a fixed 15-second clip length. It writes 15 into the
 * activity's selectedLength, which VolumeEditTask later passes to changeVolume, and then tells the
 * user with a short toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import top.app.videomute.MainActivity;

public class DefaultDurationListener implements DialogInterface.OnClickListener
{

    final MainActivity activity;

    public DefaultDurationListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedLength = 15;
        Toast.makeText(activity.getApplicationContext(), "It will take default value as 15 seconds", Toast.LENGTH_SHORT).show();
    }
}
