/*
 * Click handler that reveals the volume slider and its two icons. It also sets hasVolumeChanged,
 * so the next play click runs a volume edit instead of plain playback.
 */
package unnamed;

import android.view.View;

import top.app.videomute.MainActivity;

public class ShowControlsClickListener
    implements View.OnClickListener
{

    final MainActivity activity;

    public ShowControlsClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.hasVolumeChanged = true;
        activity.muteAudioIcon.setVisibility(View.VISIBLE);
        activity.maxAudioIcon.setVisibility(View.VISIBLE);
        activity.volumeSeekBar.setVisibility(View.VISIBLE);
    }
}
