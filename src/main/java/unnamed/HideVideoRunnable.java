/*
 * Posted to the UI thread as editVolume begins, swapping the video view for the thumbnail while
 * the background edit runs.
 */
package unnamed;

import android.view.View;

class HideVideoRunnable
    implements Runnable
{

    final VolumeEditTask task;

    HideVideoRunnable(VolumeEditTask volumeedittask)
    {
        task = volumeedittask;
    }

    public void run()
    {
        task.activity.videoView.setVisibility(View.INVISIBLE);
        task.activity.thumbnail.setVisibility(View.VISIBLE);
    }
}
