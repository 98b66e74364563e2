package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the ffmpeg executable from the app's assets into the cache directory, and runs it to
 * edit the volume of a video.
 */
public class AppSetup
{

    /**
     * Copies the asset "ffmpeg" to getCacheDir()/ffmpeg when that file is not there yet. A failed
     * copy is only logged.
     */
    public void init(Context context)
    {
        File binary = new File(context.getCacheDir(), "ffmpeg");
        if(binary.exists())
            return;
        try
        {
            InputStream in = context.getAssets().open("ffmpeg");
            OutputStream out = new FileOutputStream(binary);
            byte buffer[] = new byte[8192];
            for(int n; (n = in.read(buffer)) != -1;)
                out.write(buffer, 0, n);
            out.close();
            in.close();
            binary.setExecutable(true);
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Writes duration seconds of input from start to output, its audio scaled by the volume factor
     * (for example "0.5") and its video stream copied. Throws when ffmpeg fails.
     */
    public void changeVolume(Context context, String input, String output, String volume, int start, int duration)
        throws IOException, InterruptedException
    {
        Process process = new ProcessBuilder(new File(context.getCacheDir(), "ffmpeg").getPath(), "-nostdin", "-y",
                "-ss", Integer.toString(start), "-t", Integer.toString(duration), "-i", input,
                "-af", "volume=" + volume, "-c:v", "copy", output).redirectErrorStream(true).start();
        InputStream log = process.getInputStream();
        byte buffer[] = new byte[8192];
        while(log.read(buffer) != -1) ;
        if(process.waitFor() != 0)
            throw new IOException("ffmpeg could not edit " + input);
    }
}
