package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import top.app.videomute.MainActivity;

/**
 * Turns the picked list entry into a length in seconds, stored in selectedLength.
 */
public class DurationChoiceListener
    implements DialogInterface.OnClickListener
{

    final MainActivity activity;
    private final String choices[];

    public DurationChoiceListener(MainActivity mainactivity, String options[])
    {
        activity = mainactivity;
        choices = options;
    }

    /**
     * Matching is by label text, so a label not handled below leaves selectedLength unchanged.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // the chosen length is capped by the length of the video itself
        if(activity.videoDuration < 15)
        {
            activity.selectedLength = activity.videoDuration;
            Toast.makeText(activity.getApplicationContext(), "Video's length less than 15 seconds", Toast.LENGTH_LONG).show();
        } else
        if("15".equals(choices[i]))
            activity.selectedLength = 15;
        else
        if("30".equals(choices[i]))
        {
            if(activity.videoDuration < 30)
                activity.selectedLength = activity.videoDuration;
            else
                activity.selectedLength = 30;
        } else
        if("45".equals(choices[i]))
        {
            // Choices of 45 seconds or more show a warning before the value is set. With
            // videoDuration 40, "30" gives 30 and "45" gives 40.
            activity.showDurationWarning();
            if(activity.videoDuration < 45)
                activity.selectedLength = activity.videoDuration;
            else
                activity.selectedLength = 45;
        } else
        if("50".equals(choices[i]))
        {
            activity.showDurationWarning();
            if(activity.videoDuration < 50)
                activity.selectedLength = activity.videoDuration;
            else
                activity.selectedLength = 50;
        } else
        if("Original".equals(choices[i]))
        {
            // "Original" warns only when the whole video is 45 seconds or longer.
            if(activity.videoDuration >= 45)
                activity.showDurationWarning();
            activity.selectedLength = activity.videoDuration;
        }
    }
}
