/*
 * Supplies the list rows for free-music search results. Each row is a data-bound
 * freemusic_browser_item. getViewMedia reuses a recycled row or inflates a new one, then fills its
 * binding variables from the adapter state inherited from AudioBrowserListAdapter. The cover is
 * loaded asynchronously by ImageLoader when mItemType is 1; otherwise a default cover is bound.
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

public final class FreeMusicBrowserListAdapter extends AudioBrowserListAdapter {

    /**
     * Shared by every row. The music_default drawable shows while an image loads, when the URL is
     * empty and when loading fails. Images are cached in memory and on disk. RGB_565 uses two
     * bytes per pixel instead of four, which halves bitmap memory and drops alpha.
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

    public FreeMusicBrowserListAdapter(Activity context) {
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
        // A recycled view is reused only when it is a FlowAdView whose tag under the item layout
        // id holds a holder with viewType 0. Any other convertView, including null, is discarded.
        if (v instanceof FlowAdView) {
            holder = (ViewHolder)v.getTag(R.layout.freemusic_browser_item);
            hasNoView = (holder == null || holder.viewType != 0);
        }

        // The holder is stored under the layout id as the tag key. This is the same key the reuse
        // check reads, so the row can be recognised when it comes back.
        if (hasNoView) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            holder.binding = DataBindingUtil.inflate(inflater, R.layout.freemusic_browser_item, parent, false);
            v = holder.binding.getRoot();
            holder.viewType = 0;
            v.setTag(R.layout.freemusic_browser_item, holder);
        }

        getItem(i);

        // Variables are set by numeric binding id, so these ids must match the ones generated for
        // freemusic_browser_item.
        holder.binding.setVariable(1,mAlignMode);
        holder.binding.setVariable(14,getMedias(i).get(0));
        holder.binding.setVariable(15,getRealTrackPosition(i));
        // When mItemType is 1, the artwork URL of the row's first media is loaded straight into
        // the media_cover ImageView. Otherwise the default cover is bound through the binding.
        if(mItemType == 1)
            ImageLoader.getInstance().displayImage(getMedias(i).get(0).getArtworkURL(),(ImageView)holder.binding.getRoot().findViewById(R.id.media_cover),options);
        else
            holder.binding.setVariable(5,AudioUtil.DEFAULT_COVER);

        // The negation is passed to variable 9, so a row sitting directly above a separator
        // receives false.
        holder.binding.setVariable(9, !isMediaItemAboveASeparator(i));
        holder.binding.setVariable(4,mContextPopupMenuListener!=null);
        holder.binding.setVariable(7,this);

        return v;
    }

}
