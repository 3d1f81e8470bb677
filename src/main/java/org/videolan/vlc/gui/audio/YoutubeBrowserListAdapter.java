/*
 * Supplies data-bound youtube_browser_item rows for AudioBrowserListAdapter. getViewMedia reuses
 * or inflates a row, binds the whole list item together with the shared adapter state, and sets
 * the cover. When mItemType is 1 the cover is loaded by ImageLoader from the item's first media;
 * otherwise a default cover is bound.
 */
package org.videolan.vlc.gui.audio;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.xy.freemusic.R;

import org.videolan.vlc.gui.helpers.AudioUtil;

import util.ad.FlowAdView;

public final class YoutubeBrowserListAdapter extends AudioBrowserListAdapter {

    /**
     * Shared by all rows. music_default shows while loading, for an empty URL and on failure.
     * Caching is in memory and on disk, and RGB_565 halves bitmap memory compared with ARGB_8888.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.music_default)    // resource or drawable
            .showImageForEmptyUri(R.drawable.music_default)  // resource or drawable
            .showImageOnFail(R.drawable.music_default)       // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public YoutubeBrowserListAdapter(Activity context) {
        super(context, 1);
    }

    /**
     * Get view for media item
     *
     * @param i
     * @param convertView
     * @param parent
     * @return List item view
     */
    @Override
    public View getViewMedia(int i, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;

        // a new view is inflated unless the recycled one carries a media holder
        boolean hasNoView = true;
        // Reuse happens only for a FlowAdView convertView tagged, under the item layout id, with a
        // holder of viewType 0. Anything else, including null, leads to a fresh inflate.
        if (v instanceof FlowAdView) {
            holder = (ViewHolder)v.getTag(R.layout.youtube_browser_item);
            hasNoView = (holder == null || holder.viewType != 0);
        }

        if (hasNoView) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            holder.binding = DataBindingUtil.inflate(inflater, R.layout.youtube_browser_item, parent, false);
            v = holder.binding.getRoot();
            holder.viewType = 0;
            // Tagged under the layout id so that the reuse check above finds this holder when the
            // row is recycled.
            v.setTag(R.layout.youtube_browser_item, holder);
        }

        ListItem item = getItem(i);

        holder.binding.setVariable(1,mAlignMode);
        // The whole ListItem is bound here, not just its first media.
        holder.binding.setVariable(12,item);
        holder.binding.setVariable(15,getRealTrackPosition(i));
        // When mItemType is 1, the artwork URL of the item's first media goes straight into the
        // media_cover ImageView. Otherwise the default cover is bound.
        if(mItemType == 1)
            ImageLoader.getInstance().displayImage(getItem(i).mMediaList.get(0).getArtworkURL(),(ImageView)holder.binding.getRoot().findViewById(R.id.media_cover),options);
        else
            holder.binding.setVariable(5,AudioUtil.DEFAULT_COVER);

        // A row directly above a separator gets false for variable 9.
        holder.binding.setVariable(9, !isMediaItemAboveASeparator(i));
        holder.binding.setVariable(4,mContextPopupMenuListener!=null);
        holder.binding.setVariable(7,this);

        return v;
    }

}
