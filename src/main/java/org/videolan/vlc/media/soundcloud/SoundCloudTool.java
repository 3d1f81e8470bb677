/*
 * Supplies the SoundCloud client id that the controllers put into API and stream URLs, and keeps a
 * shared, changeable list of ids. SearchController removes an id from clientIdList after a 401
 * reply. getClientId returns one fixed string and does not read the list, so that removal does not
 * change the id used in later URLs.
 */
package org.videolan.vlc.media.soundcloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SoundCloudTool {
    /**
     * Copied into an ArrayList because the list from Arrays.asList has a fixed size and remove on
     * it would throw UnsupportedOperationException.
     */
    public static List<String> clientIdList = new ArrayList<>(Arrays.asList("YOUR_SOUNDCLOUD_CLIENT_ID_1"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_2"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_3"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_4"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_5"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_6"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_7"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_8"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_9"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_10"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_11"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_12"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_13"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_14"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_15"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_16"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_17"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_18"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_19"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_20"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_21"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_22"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_23"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_24"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_24"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_25"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_26"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_27"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_28"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_29"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_30"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_31"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_32"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_33"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_34"
            , "YOUR_SOUNDCLOUD_CLIENT_ID_35"

    ));

    /**
     * Called for each request and for each parsed track; it returns the same string every time.
     */
    public static String getClientId() {
        return "YOUR_SOUNDCLOUD_CLIENT_ID";
    }
}
