/*
 * Checks the editor screen, opened on the "videopath" extra: edit() registers a duration for a
 * fixed path before building it, and chooseLength drives the length dialog. Tests then read the
 * editor's fields and views, the music stream volume it sets, its dialogs and toasts, and the
 * activities it starts. The player screen is checked here too, through its own intent.
 */
package top.app.videomute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String VIDEO = "/sdcard/DCIM/clip.mp4";

    /** The editor on a video that lasts durationMs by its metadata. */
    private MainActivity edit(String durationMs) {
        // The duration goes in as milliseconds text; 65432 becomes a videoDuration of 65 seconds,
        // and a null value, as in edit(null), gives 10.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("videopath", VIDEO);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the length dialog and picks the entry at index. */
    private AlertDialog chooseLength(MainActivity activity, int index) {
        activity.findViewById(R.id.settings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The returned dialog is the list itself, so callers can check whether a newer dialog
        // replaced it.
        shadowOf(dialog).clickOnItem(index);
        return dialog;
    }

    @Test
    public void editorOpensOnThePickedVideo() {
        MainActivity activity = edit("65432");

        assertEquals(VIDEO, activity.videoPath);
        assertEquals(65, activity.videoDuration);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The preview area is square, both sides equal to the display width.
        assertEquals(width, activity.findViewById(R.id.relativelayout).getLayoutParams().height);
        assertEquals(width, activity.findViewById(R.id.relativelayout).getLayoutParams().width);
        // The bar has 20 steps, each worth 5 on the label.
        assertEquals(20, activity.volumeSeekBar.getMax());
        assertEquals(10, edit(null).videoDuration);
    }

    @Test
    public void playStartsFromTheStartAndEndsOrRestarts() {
        MainActivity activity = edit("65432");
        ShadowVideoView video = shadowOf(activity.videoView);

        activity.playButton.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(VIDEO, video.getVideoPath());
        assertNotNull(activity.mediaController);
        assertEquals(View.INVISIBLE, activity.playButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.thumbnail.getVisibility());

        // Completion brings back the play button and thumbnail.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertEquals(View.VISIBLE, activity.thumbnail.getVisibility());

        // An error is reported as handled, and the editor restarts itself: it finishes and starts
        // its own intent again.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        assertTrue(activity.isFinishing());
        assertSame(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void audioButtonShowsTheVolumeControls() {
        MainActivity activity = edit("65432");

        activity.findViewById(R.id.audiobutton).performClick();

        // Opening the controls already counts as a volume change, which decides what Done does
        // later.
        assertTrue(activity.hasVolumeChanged);
        assertEquals(View.VISIBLE, activity.volumeSeekBar.getVisibility());
        assertEquals(View.VISIBLE, activity.muteAudioIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.maxAudioIcon.getVisibility());
    }

    @Test
    public void volumeBarSetsTheFactorAndTheLabel() {
        MainActivity activity = edit("65432");
        TextView label = activity.findViewById(R.id.volumestatus);

        // Progress 7 of 20: the label shows 7 × 5 = 35, the factor 7/20 = 0.35 reads "0.3", and
        // the music stream is set to 7 as well.
        activity.volumeSeekBar.setProgress(7);
        assertEquals("0.3", activity.volumeLevel);
        assertEquals("35", label.getText().toString());
        assertEquals(7, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // At full scale the factor is a plain "1" without decimals.
        activity.volumeSeekBar.setProgress(20);
        assertEquals("1", activity.volumeLevel);
        assertEquals("100", label.getText().toString());
    }

    @Test
    public void lengthDialogSetsTheLengthAndWarnsFrom45() {
        MainActivity activity = edit("65432");

        AlertDialog dialog = chooseLength(activity, 0);
        assertArrayEquals(new CharSequence[]{"15", "30", "45", "50", "Original"}, shadowOf(dialog).getItems());
        assertEquals(15, activity.selectedLength);
        // A 15-second choice opens no warning, so the list stays the latest dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        chooseLength(activity, 2);
        assertEquals(45, activity.selectedLength);
        assertEquals("Selecting this duration may take several minutes to edit volume..",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // Original, the fifth entry, takes the whole video's 65 seconds.
        chooseLength(activity, 4);
        assertEquals(65, activity.selectedLength);

        dialog = chooseLength(activity, 1);
        // After a 30 choice, the negative button resets the length to 15; the dialog delivers that
        // click through the main looper, so the looper is idled before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, activity.selectedLength);
        assertEquals("It will take default value as 15 seconds", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lengthIsCappedByTheVideo() {
        MainActivity activity = edit("40000");
        // On a 40-second video, 30 is kept, 45 is cut to 40, and Original gives 40 too, with no
        // warning dialog.
        chooseLength(activity, 1);
        assertEquals(30, activity.selectedLength);
        chooseLength(activity, 2);
        assertEquals(40, activity.selectedLength);
        AlertDialog dialog = chooseLength(activity, 4);
        assertEquals(40, activity.selectedLength);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        activity = edit("9000");
        // A 9-second video is shorter than every entry, so choosing 50 gives 9 and a toast.
        chooseLength(activity, 3);
        assertEquals(9, activity.selectedLength);
        assertEquals("Video's length less than 15 seconds", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWithoutVolumeChangePlaysTheSource() {
        MainActivity activity = edit("65432");

        // Without the audio button, Done skips editing and hands the source path to the player.
        activity.findViewById(R.id.done).performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), player.getComponent().getClassName());
        assertEquals(VIDEO, player.getStringExtra("filepath"));
    }

    @Test
    public void playerPlaysTheFileItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWithNativeAd.class)
                .putExtra("filepath", VIDEO);
        VideoWithNativeAd player = Robolectric.buildActivity(VideoWithNativeAd.class, intent).setup().get();

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoplay));
        assertEquals(VIDEO, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void backScansTheOutputOnlyWhenItExistsAndRestoresTheVolume() throws Exception {
        MainActivity activity = edit("65432");
        activity.volumeSeekBar.setProgress(7);
        // No output file exists yet, so back scans nothing, but it still puts the music stream
        // back to maxVolume after the bar lowered it to 7.
        activity.onBackPressed();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals(activity.maxVolume, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity = edit("65432");
        // createNewFile returning true shows the output was absent before; once it exists, back
        // hands it to the media scanner.
        assertTrue(new File(activity.outputPath).createNewFile());
        activity.onBackPressed();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(activity.outputPath));
    }
}
