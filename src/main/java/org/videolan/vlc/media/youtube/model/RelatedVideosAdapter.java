/*
 * Shows a list whose position 0 is a header describing the current video and whose later positions
 * show the items of a bound DataSource, shifted by one. A listener registered in bindDataSource
 * redraws the list after each load, and bindDataSource must run before the RecyclerView asks for a
 * count, since getItemCount reads the source. The header fetches the channel avatar once through
 * an AsyncTask and rebinds when it arrives; tapping its source view opens the video's YouTube
 * watch page, and tapping a row passes that row's video to the click listener.
 */
package org.videolan.vlc.media.youtube.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import net.xy.freemusic.R;

import org.videolan.vlc.media.youtube.YoutubeVideoElement;
import org.videolan.vlc.media.youtube.common.Const;
import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.common.HotElementUtil;

import java.util.concurrent.TimeUnit;

public final class RelatedVideosAdapter extends RecyclerView.Adapter {

    /**
     * Row thumbnails show movie_default while loading, for an empty URI and on failure, and are
     * cached in memory and on disk; RGB_565 uses two bytes per pixel instead of four.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.movie_default)
            .showImageForEmptyUri(R.drawable.movie_default)
            .showImageOnFail(R.drawable.movie_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    /**
     * Avatar options set no placeholder images, unlike the row options.
     */
    public static final DisplayImageOptions optionsAvatar = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private final LayoutInflater inflater;
    /**
     * setTag(int, Object) needs a resource id as its key, so a layout id serves as one; the tag
     * holds the row's index into source.
     */
    int tagKey;
    DataSource<YoutubeVideoElement> source;
    /**
     * The video described by the header row and used for its watch link and its channel lookup.
     */
    final YoutubeVideoElement current;

    /**
     * Non-null while the avatar fetch runs; avatarUrl holds its result and stays empty until a
     * fetch succeeds.
     */
    AsyncTask<String, Integer, String> avatarLoader;
    String avatarUrl;

    /**
     * The context is kept for starting the watch-page activity from the header's source view.
     */
    public RelatedVideosAdapter(Context context, YoutubeVideoElement current) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tagKey = R.layout.youtube_relative_video_item;
        this.current = current;
    }

    OnItemClickedListener clickedListener;
    public void setClickedListener(OnItemClickedListener listener) {
        this.clickedListener = listener;
    }
    public void bindDataSource(DataSource<YoutubeVideoElement> source) {
        this.source = source;
        // The source fires onDataGot and onDataChanged back to back after each page, so each load
        // refreshes the list twice; loading and errors change nothing here.
        source.registerSourceListener(new DataSource.SourceListener() {
            @Override
            public void onLoading(DataSource<?> source) {

            }

            @Override
            public void onDataGot() {
                notifyDataSetChanged();
            }

            @Override
            public void onDataChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onError(DataSource<?> source) {

            }
        });
    }
    Context context;
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        if (itemType == 0) {
            View view = inflater.inflate(R.layout.youtube_video_info_header, viewGroup, false);
            view.findViewById(R.id.view_source).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The catch covers a start failure such as no app handling the link, which is
                    // logged instead of crashing the tap.
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + current.getId()));
                        context.startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return new MyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.youtube_relative_video_item, viewGroup, false);
            RecyclerView.ViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag already holds the source index, one less than the adapter position,
                    // so it indexes source directly; clickedListener must be set before any row is
                    // tapped.
                    int position = (int) view.getTag(tagKey);
                    clickedListener.onItemClicked(source.getData(position));
                }
            });
            return holder;
        }
    }

    public static interface OnItemClickedListener {
        void onItemClicked(YoutubeVideoElement video);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawViewHolder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) rawViewHolder;
        if (viewHolder.getItemViewType() == 0) {
            // Once avatarUrl is known, each header bind only hands it to the image loader.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.thumbnail, optionsAvatar);
            } else {
                // A non-null avatarLoader means a fetch is in flight, so rebinding the header does
                // not start another. A failed fetch leaves avatarUrl null and rebinds nothing, so
                // the next header bind for another reason tries again.
                if (TextUtils.isEmpty(avatarUrl) && avatarLoader == null) {
                    avatarLoader = new AsyncTask<String, Integer, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String url = params[0];
                            // Each fetch builds its own client without a cache; the URL still goes
                            // through Const.api.
                            OkHttpClient client = new OkHttpClient();
                            client.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
                            client.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
                            client.setFollowRedirects(true);
                            Response res;
                            try {
                                Request.Builder builder = new Request.Builder();
                                builder.url(Const.api(url));
                                Request request = builder.build();
                                res = client.newCall(request).execute();
                                int status = res.code();
                                if (status == 200) {
                                    byte[] data = res.body().bytes();
                                    Gson gson = HotElementUtil.gson();
                                    String content = new String(data, "utf-8");
                                    Log.i("OnlineDetailAdapter", content);
                                    ChannelInfo videos = gson.fromJson(content, ChannelInfo.class);
                                    // Thumbnail sizes are tried in the order default, medium,
                                    // high, returning the first present; a response lacking all
                                    // three falls through to null.
                                    if (videos.items != null && videos.items.length > 0 && videos.items[0].snippet != null && videos.items[0].snippet.thumbnails != null && videos.items[0].snippet.thumbnails.defaultUrl != null) {
                                        return videos.items[0].snippet.thumbnails.defaultUrl.url;
                                    } else if (videos.items != null && videos.items.length > 0 && videos.items[0].snippet != null && videos.items[0].snippet.thumbnails != null && videos.items[0].snippet.thumbnails.medium != null) {
                                        return videos.items[0].snippet.thumbnails.medium.url;
                                    } else if (videos.items != null && videos.items.length > 0 && videos.items[0].snippet != null && videos.items[0].snippet.thumbnails != null && videos.items[0].snippet.thumbnails.high != null) {
                                        return videos.items[0].snippet.thumbnails.high.url;
                                    }
                                } else {
                                    // A non-200 status closes the body and throws, and the catch
                                    // below turns that, a network error or a JSON error into a
                                    // null result.
                                    res.body().close();
                                    String responseString = String.valueOf(status);
                                    throw new RuntimeException(responseString);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            // Runs on the UI thread. Clearing the loader allows a retry, and
                            // notifyDataSetChanged rebinds the header with a found URL.
                            avatarLoader = null;
                            avatarUrl = s;
                            if (s != null) notifyDataSetChanged();
                        }
                    };
                    // The channel id of the current video selects the channel whose thumbnail
                    // becomes the avatar.
                    avatarLoader.execute("https://www.googleapis.com/youtube/v3/channels?part=snippet%2CcontentDetails&key=YOUR_API_KEY&id=" + current.getChannelId());
                }
            }
            viewHolder.author.setText(current.getChannelTitle());
            viewHolder.title.setText(current.getTitle());
            if (!TextUtils.isEmpty(current.getViewCount())) {
                viewHolder.viewCount.setText(HotElementUtil.createViewCountString(current.getViewCount()));
            }
            // A layout without a publish_time view leaves the field null, so the check skips it.
            if (viewHolder.publishedAt != null) {
                viewHolder.publishedAt.setText(HotElementUtil.createPublishedAtString(current.getPublishedAt()));
            }
        } else {
            // Row positions start at 1 because of the header, so position 1 maps to source index
            // 0; storing the shifted value lets the click handler read it back.
            position-=1;
            viewHolder.itemView.setTag(tagKey, position);

            YoutubeVideoElement entity = source.getData(position);
            viewHolder.author.setText(entity.getChannelTitle());
            if (!TextUtils.isEmpty(entity.getViewCount())) {
                viewHolder.viewCount.setText(HotElementUtil.createViewCountString(entity.getViewCount()));
            } else {
                // Clearing the text stops a recycled view from showing the previous row's count.
                viewHolder.viewCount.setText("");
            }
            viewHolder.title.setText(entity.getTitle());

            if (viewHolder.publishedAt != null) {
                viewHolder.publishedAt.setText(HotElementUtil.createPublishedAtString(entity.getPublishedAt()));
            }

            if (viewHolder.viewDuration != null) {
                // parseDuration throws on a null or malformed duration. The catch clears the
                // duration text.
                try {
                    viewHolder.viewDuration.setText(HotElementUtil.parseDuration(entity.getDuration()));
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.viewDuration.setText("");
                }
            }

            // Each row expects at least one thumbnail and shows the first in the list.
            ImageLoader.getInstance().displayImage(entity.getThumbnails().get(0).getUrl(), viewHolder.thumbnail, options);
        }
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty source still shows one row.
        return source.getCount() + 1;
    }

    /**
     * Serves both layouts; findViewById leaves a field null when the inflated layout lacks that
     * id, which the checks on publishedAt and viewDuration allow for.
     */
    public static final class MyViewHolder extends RecyclerView.ViewHolder {

        TextView author;
        TextView title;
        TextView publishedAt;
        TextView viewCount;
        ImageView thumbnail;
        TextView viewDuration;

        public MyViewHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.channel_title);
            title = (TextView) itemView.findViewById(R.id.title);
            publishedAt = (TextView) itemView.findViewById(R.id.publish_time);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            viewCount = (TextView) itemView.findViewById(R.id.video_views);
            viewDuration = (TextView) itemView.findViewById(R.id.duration);
        }
    }

    /**
     * Gson target for the channels response, holding only the path to the thumbnail URLs; fields
     * absent from the JSON stay null, which the avatar fetch checks for.
     */
    public static class ChannelInfo {
        public Item[] items;

        public static final class Item {
            public Snippet snippet;
        }

        public static final class Snippet {
            public Thumbnails thumbnails;
        }

        public static final class Thumbnails {
            /**
             * Maps the JSON key "default", which is a Java keyword and cannot be a field name.
             */
            @SerializedName(value = "default")
            public ImageUrl defaultUrl;
            public ImageUrl medium;
            public ImageUrl high;
        }

        public static final class ImageUrl {
            public String url;
        }
    }
}
