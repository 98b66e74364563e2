package unnamed;

import java.util.ArrayList;

/**
 * An entry of the launch screen's item list.
 */
public class VideoItem
{

    private static final ArrayList<VideoItem> items = new ArrayList<VideoItem>();

    public static ArrayList<VideoItem> getItems()
    {
        return items;
    }
}
