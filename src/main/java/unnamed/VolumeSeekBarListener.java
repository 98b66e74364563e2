/*
 * Slider handler that turns the seek bar position into the volume factor string used by the edit
 * and a percentage label. It also sets the music-stream volume.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.SeekBar;

import top.app.videomute.MainActivity;

public class VolumeSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{

    final MainActivity activity;

    public VolumeSeekBarListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        try
        {
            // progress 0..20 becomes a volume factor string and a percentage label
            activity.volumeTenths = i / 2;
            // Device volume follows the raw progress, not the factor.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            // Progress 7 gives volumeTenths 3 and "0.3"; odd positions round down, so 6 and 7 give
            // the same factor.
            activity.volumeLevel = "0." + activity.volumeTenths;
            // Progress 20 would give "0.10", so full scale is written as "1" instead.
            if(i == 20)
                activity.volumeLevel = "1";
            activity.volumeStatus.setText(Integer.toString(i * 5));
            return;
        }
        catch(Exception exception)
        {
            // Any failure falls back to half: factor 0.5, label 50 and stream volume 50.
            activity.volumeLevel = "0.5";
            activity.volumeStatus.setText("50");
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 50, 0);
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
