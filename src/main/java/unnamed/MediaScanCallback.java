package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import top.app.videomute.MainActivity;

public class MediaScanCallback
    implements MediaScannerConnection.OnScanCompletedListener
{

    final MainActivity activity;

    public MediaScanCallback(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    /**
     * Nothing more to do once the edited file is in the media store.
     */
    public void onScanCompleted(String path, Uri uri)
    {
    }
}
