/*
 * Runs the volume change off the main thread and then shows the result. onPreExecute sets the
 * source thumbnail and opens a progress dialog. doInBackground goes through processVolume to
 * editVolume, which calls appSetup.changeVolume and returns the output path, or null on failure.
 * onPostExecute goes through onResult to showResult, which closes the dialog, resets the volume
 * state, reads the result's duration and, when it is nonzero, opens VideoWithNativeAd on it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import top.app.videomute.MainActivity;
import top.app.videomute.VideoWithNativeAd;

/**
 * Raw AsyncTask, so params and the result arrive as Object and are cast to String[] and String in
 * the two overrides.
 */
public class VolumeEditTask extends AsyncTask
{

    final MainActivity activity;
    /**
     * Created in onPreExecute and dismissed in showResult, which relies on onPreExecute having run
     * first.
     */
    private ProgressDialog progressDialog;

    protected Object doInBackground(Object params[])
    {
        return processVolume((String[])params);
    }

    protected void onPostExecute(Object result)
    {
        onResult((String)result);
    }

    protected String processVolume(String params[])
    {
        return editVolume(params);
    }

    protected void onResult(String resultPath)
    {
        showResult(resultPath);
    }

    public VolumeEditTask(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    /**
     * Runs on the background thread, so view changes go through runOnUiThread. Any exception from
     * changeVolume becomes an error toast and a null result.
     */
    @SuppressLint("NewApi")
    protected String editVolume(String params[])
    {
        activity.runOnUiThread(new HideVideoRunnable(this));
        try
        {
            // volumeLevel and selectedLength are read from the activity now, not when execute() was
            // called.
            activity.appSetup.changeVolume(activity.context, activity.videoPath, activity.outputPath, activity.volumeLevel, 0, activity.selectedLength);
            return activity.outputPath;
        }
        catch(Exception exception)
        {
            activity.runOnUiThread(new ErrorToastRunnable(this));
        }
        // A null result still reaches showResult, which then shows the failure toast.
        return null;
    }

    @SuppressLint("NewApi")
    protected void showResult(String resultPath)
    {
        super.onPostExecute(resultPath);
        // Dismissed first, so the dialog closes on both the success and the failure paths below.
        progressDialog.dismiss();
        // Cleared here, so a later play click skips editing until the volume controls are
        // reopened.
        activity.hasVolumeChanged = false;
        // Puts the music stream back to maxVolume after VolumeSeekBarListener changed it while the
        // slider was dragged.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.maxVolume, 0);
        try
        {
            activity.videoView.setVisibility(View.VISIBLE);
            activity.thumbnail.setVisibility(View.INVISIBLE);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String duration;
            try
            {
                retriever.setDataSource(resultPath);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            }
            finally
            {
                // Releasing in finally frees the retriever even when setDataSource throws.
                retriever.release();
            }
            // duration metadata is in milliseconds
            int seconds = Integer.parseInt(duration) / 1000;
            // Integer division: 999 ms gives 0 seconds and the warning toast, while 15400 ms gives
            // 15.
            if(seconds == 0)
            {
                Toast.makeText(activity.getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            } else
            {
                BitmapDrawable thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(activity.videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
                activity.videoView.setBackgroundDrawable(thumbnailDrawable);
                activity.videoView.setVideoPath(activity.outputPath);
                Intent intent = new Intent(activity, VideoWithNativeAd.class);
                Bundle bundle = new Bundle();
                ThumbnailUtils.createVideoThumbnail(activity.outputPath, MediaStore.Images.Thumbnails.MINI_KIND);
                activity.videoView.setBackgroundDrawable(thumbnailDrawable);
                // The output path goes under the same "filepath" key that PlayClickListener uses
                // for the unedited file.
                bundle.putString("filepath", resultPath);
                bundle.putString("nativeAd1", "YOUR_NATIVE_AD_PLACEMENT_ID_1");
                bundle.putString("nativeAd2", "YOUR_NATIVE_AD_PLACEMENT_ID_2");
                activity.playButton.setVisibility(View.VISIBLE);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // Reached on any exception above, such as a null or unreadable result path, or
            // parseInt failing on a missing duration.
            Toast.makeText(activity.getApplicationContext(), "Not able to perform operation...", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("NewApi")
    protected void onPreExecute()
    {
        super.onPreExecute();
        BitmapDrawable bitmapdrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(activity.videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        activity.videoView.setBackgroundDrawable(bitmapdrawable);
        progressDialog = ProgressDialog.show(activity, "Please wait", "Editing volume.....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        // Back can close the dialog, but nothing cancels the task, so the edit keeps running.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }


}
