/*
 * Inflates the player layout first, since both the ad view and the video view are found in it by
 * id. The ad request is sent before playback starts.
 */
package top.app.videomute;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Plays the file named by the extra "filepath", beside a native ad.
 */
public class VideoWithNativeAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_with_native_ad);
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        VideoView videoView = (VideoView) findViewById(R.id.videoplay);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("filepath"));
        // VideoView keeps start() as its target state and begins once the file is prepared, so no
        // preparation listener is needed here.
        videoView.start();
    }
}
