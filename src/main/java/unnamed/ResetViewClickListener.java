/*
 * Click handler that starts playback. It clears the thumbnail background from the video view,
 * shows the view and calls startPlayback, then hides the play button and the thumbnail.
 */
package unnamed;

import android.view.View;

import top.app.videomute.MainActivity;

public class ResetViewClickListener implements View.OnClickListener
{

    final MainActivity activity;

    public ResetViewClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.videoView.setBackgroundDrawable(null);
        activity.videoView.setVisibility(View.VISIBLE);
        activity.startPlayback();
        // Hidden, not gone, so the button and thumbnail keep their layout space.
        activity.playButton.setVisibility(View.INVISIBLE);
        activity.thumbnail.setVisibility(View.INVISIBLE);
    }
}
