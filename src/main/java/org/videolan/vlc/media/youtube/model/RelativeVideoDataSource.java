/*
 * Loads pages of videos related to one given video from a remote JSON API, using an OkHttp client
 * that is created on the first load and then reused. doLoadNext builds the request URL and starts
 * a Loader AsyncTask. On a worker thread the task downloads the page, parses it with Gson into
 * YoutubeVideoElement objects, and then makes a second request for all the page's ids to fill in
 * duration and view count. Its onPostExecute runs on the main thread: it stores the page so its
 * token drives the next request, and it reports an error, the end of data, or the new list to the
 * DataSource base. onReload resets paging, and stop cancels the running task.
 */
package org.videolan.vlc.media.youtube.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.vlc.media.youtube.YoutubeVideoElement;
import org.videolan.vlc.media.youtube.common.Const;
import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.common.HotElementUtil;
import org.videolan.vlc.media.youtube.common.Util;

public final class RelativeVideoDataSource extends DataSource<YoutubeVideoElement> {
    /**
     * Last page that loaded without error; only its nextPageToken is read. It is written only in
     * onPostExecute on the main thread and cleared by onReload.
     */
    private PageResult pageResult;
    private final YoutubeVideoElement video;
    /**
     * True until the first doLoadNext and again after onReload; while true, the URL is built
     * without a pageToken.
     */
    private boolean firstTimeLoad = true;
    /**
     * Task started by the latest doLoadNext, kept so stop can cancel it.
     */
    private Loader loader;

    private OkHttpClient okHttpClient;
    private Context context;

    public RelativeVideoDataSource(Context context,YoutubeVideoElement video) {
        this.context = context;
        this.video = video;
    }

    @Override
    protected final void doLoadNext() {
        if(okHttpClient == null) {
            okHttpClient = Util.onlineHttpClient(context);
        }
        String url = null;
        // The token form needs a stored page, so a second call made before any page has arrived
        // still requests the first page.
        if(firstTimeLoad || pageResult == null){
            url = Const.getRelativeUrl(video.getId());
        }else {
            url = Const.getRelativeUrl(video.getId())+"&pageToken="+pageResult.nextPageToken;
        }
        loader = new Loader();
        loader.execute(url);
        firstTimeLoad = false;
    }



    @Override
    protected final void onReload() {
        // Clearing both flags makes the next doLoadNext build the URL without a token.
        super.onReload();
        firstTimeLoad = true;
        pageResult = null;
    }

    @Override
    public final void stop() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late response
        // never reaches the listeners.
        if(loader != null){
            loader.cancel(true);
            loader = null;
        }
        super.stop();
    }

    final class Loader extends AsyncTask<String, Void, LoaderResult> {
        @Override
        protected final LoaderResult doInBackground(String[] params) {
            final String url = params[0];
            LoaderResult loaderResult = new LoaderResult();
            try{
                // First request: the page of related items, sent with a Cache-Control header built
                // by Const.maxStale.
                String temp = Util.get(okHttpClient, url, "Cache-Control", Const.maxStale(7200));
                Log.i("RelativeVideoDataSource",temp);
                PageResult pageResult = HotElementUtil.gson().fromJson(temp, PageResult.class);
                loaderResult.pageResult = pageResult;
                if (pageResult.items != null && pageResult.items.length > 0) {
                    ArrayList<YoutubeVideoElement> dataList = new ArrayList<>();
                    // Maps video id to element so entries in the second response, in whatever
                    // order they come, can be matched back to this page's elements.
                    HashMap<String,YoutubeVideoElement> map = new HashMap<>();
                    for (int i = 0; i < pageResult.items.length; i++) {
                        YoutubeVideoElement item = new YoutubeVideoElement();

                        PageResult.Item apiItem = pageResult.items[i];
                        item.setId(apiItem.id.videoId);

                        map.put(item.getId(),item);

                        // The index continues from the rows already held: with 20 loaded, the
                        // third item of this page (i = 2) gets 22.
                        item.setIndex(getCount() + i);

                        item.setTitle(apiItem.snippet.title);
                        item.setDescription(apiItem.snippet.description);
                        item.setTags(apiItem.snippet.tags);
                        item.setPublishedAt(apiItem.snippet.publishedAt);

                        // These first-response values are only set when present; the second
                        // request below overwrites them for every id it returns.
                        if (apiItem.contentDetails != null) {
                            item.setDuration(apiItem.contentDetails.duration);
                        }
                        if (apiItem.statistics != null) {
                            item.setViewCount(apiItem.statistics.viewCount);
                        }
                        item.setChannelId(apiItem.snippet.channelId);
                        item.setChannelTitle(apiItem.snippet.channelTitle);

                        PageResult.Thumbnails apiThumbnails = apiItem.snippet.thumbnails;
                        List<YoutubeVideoElement.Thumbnail> thumbnails = new ArrayList<>();
                        // The order runs from default to maxres and null sizes are dropped, so the
                        // last entry is the largest size present, which the adapter displays.
                        PageResult.Thumbnail[] array = new PageResult.Thumbnail[]{
                                apiThumbnails.defaultThumbnail, apiThumbnails.medium, apiThumbnails.high, apiThumbnails.maxres
                        };
                        for (PageResult.Thumbnail thumbnail : array) {
                            if (thumbnail != null) {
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

                    //take video's duration and viewCount
                    String[] ids = new String[pageResult.items.length];
                    // Ids are collected in page order to build a single batch request for the
                    // whole page.
                    for (int i = 0; i < pageResult.items.length; i++) {
                        ids[i] = pageResult.items[i].id.videoId;
                    }

                    temp = Util.get(okHttpClient, Const.getVideoMoreInfoUrl(ids)
                            , "Cache-Control", Const.maxStale(3600));
                    Log.i("RelativeVideoDataSource",temp);
                    JSONObject jsonObject = new JSONObject(temp);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    // Ids not in the map are ignored. An item without contentDetails throws
                    // JSONException, which fails the whole page; one without statistics gets an
                    // empty view count.
                    if(jsonArray != null && jsonArray.length() > 0){
                        for(int i = 0;i < jsonArray.length();i++){
                            JSONObject item = jsonArray.getJSONObject(i);
                            String id = item.getString("id");
                            String duration = item.getJSONObject("contentDetails").getString("duration");
                            // optString gives an empty string when statistics has no viewCount
                            // field.
                            String viewCount = item.has("statistics") ? item.getJSONObject("statistics").optString("viewCount") : "";
                            YoutubeVideoElement youtubeVideoElement = map.get(id);
                            if(youtubeVideoElement != null){
                                youtubeVideoElement.setDuration(duration);
                                youtubeVideoElement.setViewCount(viewCount);
                            }
                        }
                    }

                    // The list keeps the page's order, not the order of the second response.
                    loaderResult.youtubeVideoElements = dataList;
                }else{
                    // An empty page still yields a list, so onPostExecute hands listeners an empty
                    // result instead of an error.
                    loaderResult.youtubeVideoElements = new ArrayList<>();
                }
            }catch (Exception e){
                e.printStackTrace();
                loaderResult.exception = e;
            }
            return loaderResult;
        }

        @Override
        protected final void onPostExecute(LoaderResult loaderResult) {
            // The error path leaves pageResult and the token untouched.
            if(loaderResult.exception != null){
                onError();
            }else{
                // Stored on the main thread so the next load reads this page's nextPageToken. A
                // missing or empty token marks the last page; its items are still handed over.
                pageResult = loaderResult.pageResult;
                if (TextUtils.isEmpty(pageResult.nextPageToken)) {
                    onNoMoreData();
                }
                onDataGot(loaderResult.youtubeVideoElements);
            }
        }
    }


    /**
     * Gson fills these fields by matching JSON keys to field names; keys with no matching field
     * are ignored.
     */
    public static class PageResult {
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

        /**
         * In this response the id is an object that holds videoId, unlike the plain string id in
         * TrendDataSource.
         */
        public static final class ID {
            public String videoId;
        }

        public static final class Item {
            public ContentDetails contentDetails;
            public ID id;
            public Snippet snippet;
            public Statistics statistics;
        }

        public Item[] items;
        public String nextPageToken;
    }
    /**
     * Carries either an exception, or the parsed page and its elements, from the worker thread to
     * onPostExecute.
     */
    public static final class LoaderResult {
        ArrayList<YoutubeVideoElement> youtubeVideoElements;
        PageResult pageResult;
        Exception exception;
    }
}
