/*
 * Media player completion handler. When the video ends, it shows the thumbnail and play button
 * again, undoing what ResetViewClickListener hid when playback started.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import top.app.videomute.MainActivity;

public class PlaybackCompletionListener
    implements MediaPlayer.OnCompletionListener
{

    final MainActivity activity;

    public PlaybackCompletionListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onCompletion(MediaPlayer mediaplayer)
    {
        // Restores the state from before playback started.
        activity.thumbnail.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
