/*
 * Supplies the request URL for the most-popular chart in video category 10, 32 results per page,
 * in the app's region; paging state comes from TrendDataSource.
 */
package org.videolan.vlc.media.youtube.model;

import android.content.Context;

import org.videolan.vlc.VLCApplication;

public final class MusicVideoDataSource extends TrendDataSource {

    public MusicVideoDataSource(Context context) {
        super(context);
    }

    @Override
    protected String url() {
        // The first load, or one with no earlier page result, requests the first page; later loads
        // add pageResult.nextPageToken.
        if (firstTimeLoad || pageResult == null) {
			return "https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2C+statistics&videoCategoryId=10&chart=mostPopular&maxResults=32&regionCode=_RegionCode&key=YOUR_API_KEY".replace("_RegionCode", VLCApplication.getAppContext().getRegionCode());
        } else {
			return ("https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2C+statistics&videoCategoryId=10&chart=mostPopular&maxResults=32&regionCode=_RegionCode&key=YOUR_API_KEY&pageToken="+pageResult.nextPageToken).replace("_RegionCode", VLCApplication.getAppContext().getRegionCode());
        }
    }

}
