/*
 * Runs the real volume edit end to end with the host's ffmpeg and ffprobe: it makes a source
 * video, opens the editor on it, and checks the written file's length and loudness. Background
 * work waits in a paused executor until runAll, and the main looper is then idled for the task's
 * completion on the UI side.
 */
package top.app.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Done after a volume change: the editor runs ffmpeg, installed from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class VolumeEditTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds each AsyncTask the editor starts until runAll, so the progress dialog can be seen
     * before any work runs.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void runTasksWhenAsked() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs a command of Debian's ffmpeg package and returns what it printed. */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The printed text is the failure message, so a failing command shows ffmpeg's own log.
        assertEquals(printed, 0, process.waitFor());
        return printed;
    }

    private static double seconds(File video) throws Exception {
        // csv=p=0 prints only the duration number, without its key.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getPath()).trim());
    }

    /** Gives the video's duration to the shadow decoder, as a device's decoder would report it. */
    private static void reportDuration(File video) throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                Long.toString(Math.round(seconds(video) * 1000)));
    }

    private static double meanVolume(File video) throws Exception {
        // volumedetect prints its statistics to the log, which run merges into the returned text.
        Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB")
                .matcher(run("ffmpeg", "-i", video.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(mean.find());
        return Double.parseDouble(mean.group(1));
    }

    /** The editor on source, with the volume controls shown and the bar at progress. */
    private MainActivity changeVolume(File source, int progress) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("videopath", source.getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The audio button comes first, as it shows the bar and counts as a volume change.
        activity.findViewById(R.id.audiobutton).performClick();
        activity.volumeSeekBar.setProgress(progress);
        return activity;
    }

    @Test
    public void doneWritesTheEditedVideoAndPlaysIt() throws Exception {
        File source = folder.newFile("source.mp4");
        // A 20-second 64×64 test pattern at 10 fps with a 440 Hz tone, so there is audio to scale
        // and more than 15 s to cut.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=20",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=20", "-c:v", "mpeg4", "-shortest", source.getPath());
        reportDuration(source);
        // Progress 10 of 20 gives the factor 0.5.
        MainActivity activity = changeVolume(source, 10);
        activity.findViewById(R.id.settings).performClick();
        // Entry 0 sets a 15-second length.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        activity.findViewById(R.id.done).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        background.runAll();
        File output = new File(activity.outputPath);
        // The output's duration is registered before the looper is idled, so it is known when the
        // completion steps run there.
        reportDuration(output);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(progress.isShowing());
        assertEquals(15, seconds(output), 0.1);
        // Halving the amplitude lowers the level by 20·log10(0.5) ≈ −6.02 dB; 0.5 dB of slack
        // covers the encoding.
        assertEquals(meanVolume(source) - 6.02, meanVolume(output), 0.5);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), player.getComponent().getClassName());
        assertEquals(output.getPath(), player.getStringExtra("filepath"));
    }

    @Test
    public void unreadableInputGivesTheErrorToast() throws Exception {
        File source = folder.newFile("broken.mp4");
        // Text under a video name makes ffmpeg exit with an error.
        Files.write(source.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        MainActivity activity = changeVolume(source, 10);

        activity.findViewById(R.id.done).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast("Error while processing..."));
        // A failed edit leaves no output file behind.
        assertFalse(new File(activity.outputPath).exists());
    }
}
