/*
 * Media player error handler that recovers by finishing the activity and relaunching it with its
 * own intent, without transition animations. It warns about an unsupported format only when an
 * output file already exists.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.File;

import top.app.videomute.MainActivity;

public class PlaybackErrorListener
    implements MediaPlayer.OnErrorListener
{

    final MainActivity activity;

    public PlaybackErrorListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
        // restart the activity without animation
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
        if(new File(activity.outputPath).exists())
            Toast.makeText(activity, "Sorry, this video format is not supported.", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
