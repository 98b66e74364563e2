/*
 * Posted to the UI thread by VolumeEditTask.editVolume when changeVolume throws, because a toast
 * cannot be shown from the background worker.
 */
package unnamed;

import android.widget.Toast;

class ErrorToastRunnable
    implements Runnable
{

    final VolumeEditTask task;

    ErrorToastRunnable(VolumeEditTask volumeedittask)
    {
        task = volumeedittask;
    }

    public void run()
    {
        Toast.makeText(task.activity.getApplicationContext(), "Error while processing...", Toast.LENGTH_LONG).show();
    }
}
