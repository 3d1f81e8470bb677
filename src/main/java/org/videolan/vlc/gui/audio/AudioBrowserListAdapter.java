package org.videolan.vlc.gui.audio;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.interfaces.IAudioClickHandler;
import org.videolan.vlc.media.MediaWrapper;

/**
 * List adapter of media rows: one ListItem a row, titled from its media. Subclasses bind each row
 * in getViewMedia; the more button of a row hands its position to the popup menu listener.
 */
public abstract class AudioBrowserListAdapter extends BaseAdapter implements IAudioClickHandler {

    protected final Activity mContext;
    protected final int mItemType;
    protected int mAlignMode = 0;
    protected ContextPopupMenuListener mContextPopupMenuListener;
    private final ArrayList<ListItem> mItems = new ArrayList<>();

    public AudioBrowserListAdapter(Activity context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    public static class ListItem {
        public String mTitle;
        public String mSubTitle;
        public ArrayList<MediaWrapper> mMediaList = new ArrayList<>();

        public ListItem(String title, String subTitle, MediaWrapper media) {
            mTitle = title;
            mSubTitle = subTitle;
            mMediaList.add(media);
        }
    }

    public static class ViewHolder {
        public ViewDataBinding binding;
        public int viewType;
    }

    public interface ContextPopupMenuListener {
        void onPopupMenu(View anchor, int position);
    }

    public void setContextPopupMenuListener(ContextPopupMenuListener l) {
        mContextPopupMenuListener = l;
    }

    /**
     * Adds a row for each media whose location no row holds yet, so adding the same result again
     * adds nothing. Null adds nothing.
     */
    public void addMedias(List<MediaWrapper> medias) {
        if (medias == null)
            return;
        for (MediaWrapper media : medias) {
            if (indexOf(media.getLocation()) < 0)
                mItems.add(new ListItem(media.getTitle(), media.getArtist(), media));
        }
        notifyDataSetChanged();
    }

    private int indexOf(String location) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).mMediaList.get(0).getLocation().equals(location))
                return i;
        }
        return -1;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The medias of one row.
     */
    public ArrayList<MediaWrapper> getMedias(int position) {
        return new ArrayList<>(mItems.get(position).mMediaList);
    }

    /**
     * The medias of that row and of every row after it, in list order.
     */
    public ArrayList<MediaWrapper> getLaterMedias(int position) {
        ArrayList<MediaWrapper> medias = new ArrayList<>();
        for (int i = position; i < mItems.size(); i++) {
            medias.addAll(mItems.get(i).mMediaList);
        }
        return medias;
    }

    /**
     * The list has no separator rows, so a row's track position is its position.
     */
    public int getRealTrackPosition(int position) {
        return position;
    }

    public boolean isMediaItemAboveASeparator(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewMedia(position, convertView, parent);
    }

    public abstract View getViewMedia(int position, View convertView, ViewGroup parent);

    @Override
    public void onMoreClick(View v) {
        if (mContextPopupMenuListener != null)
            mContextPopupMenuListener.onPopupMenu(v, (Integer) v.getTag());
    }
}
