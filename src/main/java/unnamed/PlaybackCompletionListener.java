package unnamed;

import android.media.MediaPlayer;

import top.app.videomute.MainActivity;

public class PlaybackCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    final MainActivity activity;

    public PlaybackCompletionListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onCompletion(MediaPlayer mediaplayer)
    {
        // 0 is VISIBLE, which restores the state from before playback started.
        activity.thumbnail.setVisibility(0);
        activity.playButton.setVisibility(0);
    }
}
