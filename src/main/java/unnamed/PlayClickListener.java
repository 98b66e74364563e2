/*
 * Handles the play click. It first hides the volume slider. If the user opened the volume
 * controls, it starts VolumeEditTask to write a re-volumed copy. Otherwise it puts the source
 * video's thumbnail on the video view, points the view at the unedited file and opens
 * VideoWithNativeAd on it.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;

import top.app.videomute.MainActivity;
import top.app.videomute.VideoWithNativeAd;

public class PlayClickListener
    implements View.OnClickListener
{

    final MainActivity activity;

    public PlayClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.volumeSeekBar.setVisibility(View.INVISIBLE);
        // ShowControlsClickListener sets this flag and VolumeEditTask.showResult clears it, so
        // each volume adjustment leads to one edit.
        if(activity.hasVolumeChanged)
        {
            // Source path first, then output path; editVolume reads both paths again from the
            // activity rather than from these params.
            new VolumeEditTask(activity).execute(new String[] {
                activity.videoPath, activity.outputPath
            });
        } else
        {
            // The thumbnail is set as the view background.
            BitmapDrawable thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(activity.videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
            Intent intent = new Intent(activity, VideoWithNativeAd.class);
            ThumbnailUtils.createVideoThumbnail(activity.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            activity.videoView.setBackgroundDrawable(thumbnailDrawable);
            activity.videoView.setVideoPath(activity.videoPath);
            intent.putExtra("filepath", activity.videoPath);
            activity.playButton.setVisibility(View.VISIBLE);
            activity.startActivity(intent);
        }
    }
}
