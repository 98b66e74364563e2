/*
 * Shows a picked video in a square preview and holds the state for changing its volume. Most
 * button, dialog and playback events go to listener classes that receive this activity and use its
 * public fields and methods. onCreate reads the "videopath" extra, sizes the views to the screen
 * width, reads the duration, and sets up the music-stream audio manager and a volume seek bar. The
 * output path is fixed at construction under the VideoMute folder with a timestamped name. On back
 * press that file, if present, is passed to the media scanner and the music stream is set to its
 * maximum.
 */
package top.app.videomute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import unnamed.AppSetup;
import unnamed.DefaultDurationListener;
import unnamed.DialogCancelListener;
import unnamed.DurationChoiceListener;
import unnamed.MainActionListener;
import unnamed.MediaScanCallback;
import unnamed.NoOpClickListener;
import unnamed.PlayClickListener;
import unnamed.PlaybackCompletionListener;
import unnamed.PlaybackErrorListener;
import unnamed.ResetViewClickListener;
import unnamed.ShowControlsClickListener;
import unnamed.VolumeSeekBarListener;

public class MainActivity extends Activity {

    public String videoPath;
    public ImageView thumbnail;
    ImageView audioButton, doneButton, settingsButton;
    public Button playButton;
    public VideoView videoView;
    MediaController mediaController;
    /**
     * videoDuration holds whole seconds from the file's metadata, or 10 when the metadata cannot
     * be read or parsed.
     */
    public int videoDuration, volumeTenths, selectedLength;
    /**
     * volumeLevel starts as "0" and is replaced in onCreate by the music stream's maximum volume
     * as text.
     */
    public String outputPath, volumeLevel;
    public AudioManager audioManager;
    public SeekBar volumeSeekBar;
    public ImageView muteAudioIcon, maxAudioIcon;
    public TextView volumeStatus;
    public boolean hasVolumeChanged;
    public int maxVolume;
    int screenHeight, screenWidth;
    AlertDialog.Builder lengthDialogBuilder;
    public AppSetup appSetup;
    public Context context;
    private int sdkVersion;
    private String lastOutputPath;
    private Bitmap thumbnailBitmap;
    private AdView adView;
    RelativeLayout videoLayout;

    /**
     * The name uses System.currentTimeMillis(), giving a path like <external
     * storage>/VideoMute/mutevideo<millis>.mp4, so each activity instance gets its own output
     * file.
     */
    public MainActivity() {
        this.outputPath = Environment.getExternalStorageDirectory() + "/VideoMute/mutevideo" + System.currentTimeMillis() + ".mp4";
        this.volumeLevel = "0";
        this.hasVolumeChanged = false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appSetup = new AppSetup();
        appSetup.init(MainActivity.this);
        // mkdir creates only the last folder and its result is not checked.
        final File folder = new File(Environment.getExternalStorageDirectory() + "/VideoMute/");
        if (!folder.exists()) {
            folder.mkdir();
        }
        final Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        context = this;
        sdkVersion = Build.VERSION.SDK_INT;
        settingsButton = (ImageView) findViewById(R.id.settings);
        settingsButton.setOnClickListener(new MainActionListener(this));
        videoLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        // The preview area is made square with side screenWidth; for example, a width of 1080
        // gives 1080 x 1080.
        videoLayout.getLayoutParams().height = screenWidth;
        videoLayout.getLayoutParams().width = screenWidth;
        videoPath = getIntent().getStringExtra("videopath");
        thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
        thumbnail = (ImageView) findViewById(R.id.thumbmnailview);
        thumbnail.getLayoutParams().width = screenWidth;
        thumbnail.getLayoutParams().height = screenWidth;
        // Hidden here, but onResume runs after onCreate and makes it visible again.
        thumbnail.setVisibility(View.INVISIBLE);

        thumbnail.setImageBitmap(thumbnailBitmap);

        videoView = (VideoView) findViewById(R.id.videoplay);
        videoView.getLayoutParams().width = screenWidth;
        videoView.getLayoutParams().height = screenWidth;
        try {

            // The thumbnail is decoded a second time for the VideoView background, and any failure
            // leaves the default background.
            videoView.setBackgroundDrawable(new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND)));
            videoView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        try {
            // The metadata value is in milliseconds and integer division truncates it; for
            // example, "95400" gives 95 seconds. A null or non-numeric value throws and falls back
            // to 10.
            videoDuration = Integer.parseInt(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception ignored) {
            videoDuration = 10;
        }
        // release() declares IOException on newer SDKs; a failed release changes nothing here.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        playButton = (Button) findViewById(R.id.play);
        playButton.setOnClickListener(new ResetViewClickListener(this));
        videoView.setOnErrorListener(new PlaybackErrorListener(this));
        audioButton = (ImageView) findViewById(R.id.audiobutton);
        audioButton.setOnClickListener(new ShowControlsClickListener(this));
        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(new PlayClickListener(this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {
            volumeLevel = Integer.toString(maxVolume);
        } catch (Exception ignored) {
            volumeLevel = "0.5";
        }
        maxAudioIcon = (ImageView) findViewById(R.id.maxaud);
        muteAudioIcon = (ImageView) findViewById(R.id.muteaud);
        volumeStatus = (TextView) findViewById(R.id.volumestatus);
        volumeSeekBar = (SeekBar) findViewById(R.id.volumeseek);
        // Progress is set before setMax(20). With a maximum stream volume of 15 the bar reads 15
        // of 20, and values above 20 would be clamped to 20.
        volumeSeekBar.setProgress(maxVolume);
        volumeSeekBar.setVisibility(View.INVISIBLE);
        volumeSeekBar.setPadding(10, 0, 10, 10);
        // For example, 1080 / 1.4 = 771.4, which the cast truncates to 771 px.
        volumeSeekBar.getLayoutParams().width = (int) (screenWidth / 1.4);
        volumeSeekBar.setMax(20);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
    }


    /**
     * Each call attaches a new MediaController, sets the path again and starts playback from the
     * file.
     */
    public void startPlayback() {
        mediaController = new MediaController(MainActivity.this);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped only if it is running. The ad view is destroyed only when the field
        // has been set.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onStop();
    }

    /**
     * Stops playback, offers the output file to the media scanner, and sets the music stream back
     * to its maximum with no flags (no volume UI) before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        lastOutputPath = this.outputPath;
        try {
            scanMediaFile(lastOutputPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
                0);
        super.onBackPressed();
    }

    /**
     * Returns early when the file does not exist. Above API 18 (JELLY_BEAN_MR2), scanFile runs
     * with a MediaScanCallback and a scan broadcast is sent in both the first block and the else
     * branch. At API 18 or lower, a single MEDIA_MOUNTED broadcast covers the whole storage root
     * instead.
     */
    public void scanMediaFile(String path) {
        File file = new File(path);
        if (!file.exists())
            return;

        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScanCallback(this));
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }

        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileUri = Uri.fromFile(new File(file.toString()));
            intent.setData(fileUri);
            this.sendBroadcast(intent);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so only the OK button, handled by
     * DialogCancelListener, closes it.
     */
    public void showDurationWarning() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.dialog);
        builder.setTitle("Alert");
        builder.setMessage("Selecting this duration may take several minutes to edit volume..");
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogCancelListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Offers five lengths with none preselected (-1). DurationChoiceListener receives the same
     * array to map the tapped index to its label, and Cancel goes to DefaultDurationListener. A
     * new builder replaces the field on each call.
     */
    public void showLengthDialog() {
        String itemList[] = new String[]{"15", "30", "45", "50", "Original"};
        lengthDialogBuilder = new AlertDialog.Builder(this);
        lengthDialogBuilder.setTitle("Select Video Length");
        lengthDialogBuilder.setPositiveButton("ok", new NoOpClickListener(this));
        lengthDialogBuilder.setNegativeButton("Cancel", new DefaultDurationListener(this));
        lengthDialogBuilder.setSingleChoiceItems(itemList, -1, new DurationChoiceListener(this, itemList));
        lengthDialogBuilder.show();
    }

    /**
     * Runs on every return to the foreground, including right after onCreate, so the thumbnail and
     * play button are shown again each time.
     */
    @Override
    protected void onResume() {
        thumbnail.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        super.onResume();
    }
}
