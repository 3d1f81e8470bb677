/*
 * Loads pages of most popular videos for the device's country from a remote JSON API, using an
 * OkHttp client created on the first load. doLoadNext asks url() for the request and starts a
 * Loader AsyncTask, which fetches the page and parses it with Gson on a worker thread.
 * onPostExecute, on the main thread, stores the page for its nextPageToken, signals an error or
 * the end of data, converts the items to YoutubeVideoElement objects and passes them to onDataGot.
 * Duration and view count come from the same response, so each page needs one request. The class
 * and url() stay open to subclasses, while the loading steps themselves are final.
 */
package org.videolan.vlc.media.youtube.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.videolan.vlc.media.youtube.YoutubeVideoElement;
import org.videolan.vlc.media.youtube.common.Const;
import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.common.HotElementUtil;
import org.videolan.vlc.media.youtube.common.Util;

public class TrendDataSource extends DataSource<YoutubeVideoElement> {
    /**
     * Protected so that an overriding url() can read the paging state.
     */
    protected PageResult pageResult;
    protected boolean firstTimeLoad = true;
    /**
     * Task started by the latest doLoadNext, kept so stop can cancel it.
     */
    private Loader loader;
    protected int currentCacheIndex;

    private OkHttpClient okHttpClient;
    private Context context;

    public TrendDataSource(Context context) {
        this.context = context;
    }

    @Override
    protected final void doLoadNext() {
        // Created on the first load from the context and reused for every later page.
        if(okHttpClient == null) {
            okHttpClient = Util.onlineHttpClient(context);
        }
        String url = url();
        loader = new Loader();
        loader.execute(url);
        // From the next call on, url() builds the form that carries pageToken, once a page came.
        firstTimeLoad = false;
    }

    @Override
    protected final void onReload() {
        super.onReload();
        // With both cleared, url() returns the first-page form again.
        firstTimeLoad = true;
        pageResult = null;
        currentCacheIndex = 0;
    }

    @Override
    public final void stop() {
        // Cancelling stops onPostExecute from running, so a stale page cannot be delivered after
        // stop.
        if(loader != null){
            loader.cancel(true);
            loader = null;
        }
        super.stop();
    }

    final class Loader extends AsyncTask<String, Void, PageResult> {
        @Override
        protected final PageResult doInBackground(String[] params) {
            final String url = params[0];
            PageResult pageResult;
            try{
                // Single request per page, sent with a Cache-Control header built by
                // Const.maxStale.
                String temp = Util.get(okHttpClient, url, "Cache-Control", Const.maxStale(21600));
                Log.i("test",temp);
                pageResult = HotElementUtil.gson().fromJson(temp, PageResult.class);
            }catch (Exception e){
                e.printStackTrace();
                // A failure travels in the same type as a result, through the
                // PageResult(Exception) constructor.
                pageResult = new PageResult(e);
            }
            return pageResult;
        }

        @Override
        protected final void onPostExecute(PageResult result) {
            if(result.exception != null){
                onError();
            }else {
                pageResult = result;
                // An empty or missing token marks the last page; that page's items are still
                // delivered below.
                if(TextUtils.isEmpty(result.nextPageToken)){
                    onNoMoreData();
                }
                // An empty page still reaches listeners through onDataGot, with an empty list.
                if(result.items == null || result.items.length == 0){
                    onDataGot(Collections.<YoutubeVideoElement>emptyList());
                }else{
                    ArrayList<YoutubeVideoElement> dataList = new ArrayList<>();
                    for (int i = 0; i < result.items.length; i++) {
                        YoutubeVideoElement item = new YoutubeVideoElement();
                        PageResult.Item apiItem = result.items[i];
                        // Here the id field is a plain string.
                        item.setId(apiItem.id);
                        // Indices continue after the rows already held: with 16 loaded, the first
                        // item of the next page gets 16.
                        item.setIndex(getCount() + i);

                        item.setTitle(apiItem.snippet.title);
                        item.setDescription(apiItem.snippet.description);
                        item.setTags(apiItem.snippet.tags);
                        item.setPublishedAt(apiItem.snippet.publishedAt);
                        item.setDuration(apiItem.contentDetails.duration);
                        item.setViewCount(apiItem.statistics.viewCount);
                        item.setChannelId(apiItem.snippet.channelId);
                        item.setChannelTitle(apiItem.snippet.channelTitle);

                        PageResult.Thumbnails apiThumbnails = apiItem.snippet.thumbnails;
                        List<YoutubeVideoElement.Thumbnail> thumbnails = new ArrayList<YoutubeVideoElement.Thumbnail>();
                        // Ordered from smallest to largest with nulls dropped, so the last
                        // thumbnail is the largest size available.
                        PageResult.Thumbnail[] array = new PageResult.Thumbnail[]{
                                apiThumbnails.defaultThumbnail, apiThumbnails.medium, apiThumbnails.high, apiThumbnails.maxres
                        };
                        for (PageResult.Thumbnail thumbnail : array) {
                            if(thumbnail != null) {
                                YoutubeVideoElement.Thumbnail item2 = new YoutubeVideoElement.Thumbnail();
                                item2.setUrl(thumbnail.url);
                                item2.setWidth(thumbnail.width);
                                item2.setHeight(thumbnail.height);
                                thumbnails.add(item2);
                            }
                        }
                        item.setThumbnails(thumbnails);
                        dataList.add(item);
                    }
                    onDataGot(dataList);
                }
            }
        }
    }

    /**
     * The region comes from the device locale's country: for an en_US locale, _RegionCode becomes
     * US. After the first page, the stored token is appended before the replace step.
     */
    protected String url() {
        return
                firstTimeLoad || pageResult == null ? "https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2C+statistics&chart=mostPopular&maxResults=16&regionCode=_RegionCode&key=YOUR_API_KEY"
                        .replace("_RegionCode", context.getApplicationContext().getResources().getConfiguration().locale.getCountry())
                        : ("https://www.googleapis.com/youtube/v3/videos?part=snippet%2CcontentDetails%2C+statistics&chart=mostPopular&maxResults=16&regionCode=_RegionCode&key=YOUR_API_KEY&pageToken=" + pageResult.nextPageToken)
                        .replace("_RegionCode", context.getApplicationContext().getResources().getConfiguration().locale.getCountry());
    }

    public static class PageResult {
        /**
         * Set only by the error constructor; pages built by Gson leave it null.
         */
        Exception exception;
        /**
         * No-argument constructor used when Gson builds a page.
         */
        public PageResult(){
        }
        public PageResult(Exception e){
            exception = e;
        }
        public static final class Thumbnail {
            public int height;
            public String url;
            public int width;
        }

        public static final class Thumbnails {
            /**
             * default is a Java keyword, so the JSON key is mapped onto a differently named field.
             */
            @SerializedName("default")
            public Thumbnail defaultThumbnail;
            public Thumbnail high;
            public Thumbnail maxres;
            public Thumbnail medium;
        }

        public static final class Statistics {
            public String viewCount;
        }

        public static final class ContentDetails {
            public String duration;
        }

        public static final class Snippet {
            public String channelId;
            public String channelTitle;
            public String description;
            public DateTime publishedAt;
            public String[] tags;
            public Thumbnails thumbnails;
            public String title;
        }

        public static final class Item {
            public ContentDetails contentDetails;
            public String id;
            public Snippet snippet;
            public Statistics statistics;
        }

        public Item[] items;
        public String nextPageToken;
    }
}
