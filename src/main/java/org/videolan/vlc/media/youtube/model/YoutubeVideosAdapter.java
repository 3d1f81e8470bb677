/*
 * RecyclerView adapter that shows the videos held by a TrendDataSource, followed by one extra
 * footer row. getItemCount is the source count plus one, and the last position has view type 1, a
 * loading footer that is shown only while the source loads more items after it already has some.
 * Other rows show title, channel, view count, publish date, duration and the largest thumbnail.
 * Clicks on a row or its share button read the position stored in a view tag and pass it to an
 * OnItemClickedListener. bindDataSource must come before the adapter is used, since the item count
 * reads the source; it also registers a listener that refreshes rows on load events.
 */
package org.videolan.vlc.media.youtube.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.xy.freemusic.R;

import org.videolan.vlc.media.youtube.YoutubeVideoElement;
import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.common.HotElementUtil;

public final class YoutubeVideosAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared by all rows: a placeholder while loading, for an empty URI and on failure; memory and
     * disk caching; and RGB_565 bitmaps, which use two bytes per pixel with no alpha.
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

    private final LayoutInflater inflater;
    /**
     * Must be set before any row or share button is clicked, because both click handlers call it.
     */
    OnItemClickedListener clickedListener;
    public final void setClickedListener(OnItemClickedListener clickedListener){
        this.clickedListener = clickedListener;
    }

    public interface OnItemClickedListener{
        void onItemClicked(int position, YoutubeVideoElement youtubeVideoElement);
        void onItemRequestSharing(YoutubeVideoElement element);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Footer row: it stays hidden during the very first load, when the count is 0, and appears
        // only while further pages load.
        if (myHolder.getItemViewType() == 1){
            if(source.isLoading() && source.getCount() > 0){
                myHolder.itemView.setVisibility(View.VISIBLE);
            }else {
                myHolder.itemView.setVisibility(View.GONE);
            }
            return;
        }
        // The position is stored under a layout-id key at bind time and read back by the row click
        // handler, so a recycled holder reports its current row.
        myHolder.itemView.setTag(R.layout.youtube_video_item,position);
        myHolder.shareView.setTag(position);
        YoutubeVideoElement item = source.getData(position);
        myHolder.title.setText(item.getTitle());
        myHolder.channel.setText(item.getChannelTitle());
        // An empty view count or a null date clears the field.
        if(!TextUtils.isEmpty(item.getViewCount())){
            myHolder.viewCount.setText(HotElementUtil.createViewCountString(item.getViewCount()));
        }else{
            myHolder.viewCount.setText("");
        }
        if(item.getPublishedAt() != null){
            myHolder.publishedAt.setText(HotElementUtil.createPublishedAtString(item.getPublishedAt()));
        }else{
            myHolder.publishedAt.setText("");
        }
        // If parseDuration throws, only the duration text is cleared.
        try {
            myHolder.duration.setText(HotElementUtil.parseDuration(item.getDuration()));
        }catch (Exception e){
            e.printStackTrace();
            myHolder.duration.setText("");
        }
        // The last thumbnail is the largest size the data sources kept, since they list sizes from
        // default up to maxres.
        ImageLoader.getInstance().displayImage(item.getThumbnails().get(item.getThumbnails().size() - 1).getUrl()
                , myHolder.thumbnail, options);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        // Footer holders look up row views that the footer layout need not have; onBindViewHolder
        // returns before it touches them.
        if(viewType == 1) {
            View inflate = inflater.inflate(R.layout.loading_footer, parent, false);
            viewHolder =new MyViewHolder(inflate);
        }else{
            View inflate = inflater.inflate(R.layout.youtube_video_item, parent, false);
            viewHolder =new MyViewHolder(inflate);
            // Handlers are attached once per holder and look up the element at click time through
            // the tagged position.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    int position = (int)v.getTag(R.layout.youtube_video_item);
                    clickedListener.onItemClicked(position,source.getData(position));
                }
            });
            viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int)v.getTag();
                    clickedListener.onItemRequestSharing(source.getData(position));
                }
            });
        }
        return viewHolder;
    }

    public YoutubeVideosAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Read by getItemCount, so it must be bound before the RecyclerView asks for items.
     */
    TrendDataSource source;
    public final void bindDataSource(TrendDataSource source){
        this.source = source;
        source.registerSourceListener(new DataSource.SourceListener() {
            @Override
            public final void onLoading(DataSource source) {
                // Only the footer row is refreshed so it can appear; with no items there is no
                // footer to show.
                if(source.getCount() > 0) {
                    notifyItemChanged(getItemCount() - 1);
                }
            }

            @Override
            public final void onDataGot() {
                // A new page changes the count and appends rows, so the whole list is refreshed.
                notifyDataSetChanged();
            }

            @Override
            public final void onError(DataSource source) {
                notifyDataSetChanged();
            }

            @Override
            public final void onDataChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // The last position is always the footer: with 16 videos the count is 17 and position 16
        // gets type 1.
        if(position == getItemCount() -1 ){
            return 1;
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        return source.getCount() + 1;
    }

    public static final class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView channel;
        TextView duration;
        TextView publishedAt;
        TextView viewCount;
        ImageView thumbnail;
        View shareView;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            channel = (TextView)itemView.findViewById(R.id.channel);
            duration = (TextView)itemView.findViewById(R.id.duration);
            publishedAt = (TextView)itemView.findViewById(R.id.publish_time);
            viewCount = (TextView)itemView.findViewById(R.id.video_views);
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            shareView = itemView.findViewById(R.id.online_item_share);
        }
    }
}
