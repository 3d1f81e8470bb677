/*
 * Binds one list row to a media entry, a list item, a click handler and display flags. Each setter
 * in setVariable stores its value, sets that value's bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. The title and subtitle prefer the media's own title and artist and fall
 * back to the list item's title and subtitle. bind is the entry point and accepts only a root view
 * tagged for this layout.
 */
package org.videolan.vlc.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.xy.freemusic.R;

import org.videolan.vlc.gui.audio.AudioBrowserListAdapter;
import org.videolan.vlc.gui.helpers.UiTools;
import org.videolan.vlc.interfaces.IAudioClickHandler;
import org.videolan.vlc.media.MediaWrapper;

import util.MyImageView;

public final class YoutubeBrowserItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private int mAlignMode;
    /**
     * Created once and reused on later rebinds, so itemMore keeps the same listener object each
     * time the handler is set again.
     */
    private OnClickListenerImpl mClickListener;
    private boolean mClickable;
    /**
     * Bits 1, 2, 4, 8, 16, 32 and 64 mark clickable, item, handler, media, position, hasFooter and
     * alignMode as changed, and 256 forces every view to refresh. executeBindings tests sums such
     * as 266 (256|8|2) and ORs in higher bits to record which branch each condition took.
     */
    private long mDirtyFlags;
    private IAudioClickHandler mHandler;
    private boolean mHasFooter;
    private AudioBrowserListAdapter.ListItem mItem;
    private MediaWrapper mMedia;
    private int mPosition;
    public final View footer;
    public final MyImageView itemMore;
    public final LinearLayout layoutItem;
    public final MyImageView mediaCover;
    public final TextView subtitle;
    public final TextView title;

    /**
     * Forwards clicks to the handler's onMoreClick; the view passed in is itemMore, whose tag
     * holds the row position.
     */
    public static final class OnClickListenerImpl implements View.OnClickListener {
        private IAudioClickHandler value;

        /**
         * Returns null for a null handler, so executeBindings then hands itemMore no listener at
         * all.
         */
        public OnClickListenerImpl setValue(IAudioClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onMoreClick(arg0);
        }
    }

    static {
        sIncludes = null;
        // Only media_cover is located by id, into slot 5; the other views are found through their
        // binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.media_cover, 5);
    }

    private YoutubeBrowserItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Six slots: 0 root layout, 1 title, 2 subtitle, 3 itemMore, 4 footer, 5 media cover.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.footer = (View) bindings[4];
        // Binding tags are cleared once the views are found; mediaCover is located by id and its
        // tag is not touched here.
        this.footer.setTag(null);
        this.itemMore = (MyImageView) bindings[3];
        this.itemMore.setTag(null);
        this.layoutItem = (LinearLayout) bindings[0];
        this.layoutItem.setTag(null);
        this.mediaCover = (MyImageView) bindings[5];
        this.subtitle = (TextView) bindings[2];
        this.subtitle.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Only the 256 bit is set, so the first executeBindings refreshes every view whether
            // or not any variable was set.
            this.mDirtyFlags = 256;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while a variable change or the initial full refresh has not yet been applied.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true for each id this layout knows and false otherwise. Every known id except 5
     * stores the value, marks its dirty bit, notifies listeners and schedules a rebind. The
     * Integer and Boolean casts unbox, so a null for ids 1, 4, 9 or 15 throws.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                this.mAlignMode = ((Integer) variable).intValue();
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                super.notifyPropertyChanged(1);
                super.requestRebind();
                break;
            case 4:
                this.mClickable = ((Boolean) variable).booleanValue();
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                super.notifyPropertyChanged(4);
                super.requestRebind();
                break;
            // Id 5 is accepted and reported as set, but nothing is stored and no rebind is
            // requested.
            case 5:
                break;
            case 7:
                this.mHandler = (IAudioClickHandler) variable;
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                super.notifyPropertyChanged(7);
                super.requestRebind();
                break;
            case 9:
                this.mHasFooter = ((Boolean) variable).booleanValue();
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                super.notifyPropertyChanged(9);
                super.requestRebind();
                break;
            case 12:
                this.mItem = (AudioBrowserListAdapter.ListItem) variable;
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                super.notifyPropertyChanged(12);
                super.requestRebind();
                break;
            case 14:
                this.mMedia = (MediaWrapper) variable;
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                super.notifyPropertyChanged(14);
                super.requestRebind();
                break;
            case 15:
                this.mPosition = ((Integer) variable).intValue();
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                super.notifyPropertyChanged(15);
                super.requestRebind();
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * No observable fields are bound, so no field change marks this binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setVariable arriving during the update
        // schedules another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean clickable = this.mClickable;
        String mediaArtist = null;
        boolean artistNull = false;
        String mediaTitle = null;
        AudioBrowserListAdapter.ListItem item = this.mItem;
        int footerVisibility = 0;
        OnClickListenerImpl onClickListenerImpl = null;
        boolean titleNull = false;
        IAudioClickHandler handler = this.mHandler;
        String itemTitle = null;
        String itemSubTitle = null;
        boolean subtitleEmpty = false;
        boolean artistEmpty = false;
        MediaWrapper media = this.mMedia;
        int position = this.mPosition;
        int itemMoreVisibility = 0;
        String titleText = null;
        int videoSubtitleVisibility = 0;
        boolean hasFooter = this.mHasFooter;
        int alignMode = this.mAlignMode;
        String subtitleText = null;
        // 261 is 256|4|1: the click setup is recomputed when clickable, the handler or the
        // full-refresh bit changed.
        if ((261 & dirtyFlags) != 0) {
            if ((dirtyFlags & 257) != 0) {
                if (clickable) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }
            // itemMore is visible (0) when clickable and GONE (8) otherwise.
            if ((dirtyFlags & 257) != 0) {
                if (clickable) {
                    itemMoreVisibility = 0;
                } else {
                    itemMoreVisibility = 8;
                }
            }
            // With a null handler, onClickListenerImpl stays null and itemMore gets no listener.
            if (handler != null) {
                if (this.mClickListener == null) {
                    onClickListenerImpl = new OnClickListenerImpl();
                    this.mClickListener = onClickListenerImpl;
                } else {
                    onClickListenerImpl = this.mClickListener;
                }
                onClickListenerImpl = onClickListenerImpl.setValue(handler);
            }
        }
        // 266 is 256|8|2: the texts depend on both the item and the media, so a change to either
        // recomputes both title and subtitle.
        if ((266 & dirtyFlags) != 0) {
            if (item != null) {
                itemSubTitle = item.mSubTitle;
            }
            if (media != null) {
                mediaArtist = media.getArtist();
                mediaTitle = media.getTitle();
            }
            subtitleEmpty = TextUtils.isEmpty(itemSubTitle);
            if (mediaArtist == null) {
                artistNull = true;
            } else {
                artistNull = false;
            }
            if (mediaTitle == null) {
                titleNull = true;
            } else {
                titleNull = false;
            }
            // Bit 1024 records an empty item subtitle and later gates the artist-emptiness check.
            // Bit 65536 marks a null media title and alone decides whether the item title is read.
            if ((266 & dirtyFlags) != 0) {
                if (subtitleEmpty) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((266 & dirtyFlags) != 0) {
                if (artistNull) {
                    dirtyFlags |= 1048576;
                } else {
                    dirtyFlags |= 524288;
                }
            }
            if ((266 & dirtyFlags) != 0) {
                if (titleNull) {
                    dirtyFlags |= 65536;
                } else {
                    dirtyFlags |= 32768;
                }
            }
        }
        // 288 is 256|32: the footer is shown (0) when hasFooter is true and GONE (8) otherwise.
        if ((288 & dirtyFlags) != 0) {
            if ((dirtyFlags & 288) != 0) {
                if (hasFooter) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            if (hasFooter) {
                footerVisibility = 0;
            } else {
                footerVisibility = 8;
            }
        }
        // The item title is only needed when the media has no title of its own
        if ((65536 & dirtyFlags) != 0 && item != null) {
            itemTitle = item.mTitle;
        }
        // Evaluated only when the item subtitle is empty, since hiding needs both to be empty;
        // otherwise artistEmpty stays false.
        if ((1024 & dirtyFlags) != 0) {
            artistEmpty = TextUtils.isEmpty(mediaArtist);
        }
        // A non-null artist wins even when empty: artist "" with item subtitle "Live" sets the
        // text to "" and leaves the subtitle visible.
        if ((266 & dirtyFlags) != 0) {
            if (artistNull) {
                subtitleText = itemSubTitle;
            } else {
                subtitleText = mediaArtist;
            }
        }
        if ((266 & dirtyFlags) != 0) {
            boolean hideSubtitle;
            // The subtitle is hidden only when the item subtitle and the artist are both empty or
            // null. For example, both null gives text null and GONE.
            if (subtitleEmpty) {
                hideSubtitle = artistEmpty;
            } else {
                hideSubtitle = false;
            }
            if (titleNull) {
                titleText = itemTitle;
            } else {
                titleText = mediaTitle;
            }
            if ((266 & dirtyFlags) != 0) {
                if (hideSubtitle) {
                    dirtyFlags |= 262144;
                } else {
                    dirtyFlags |= 131072;
                }
            }
            if (hideSubtitle) {
                videoSubtitleVisibility = 8;
            } else {
                videoSubtitleVisibility = 0;
            }
        }
        if ((288 & dirtyFlags) != 0) {
            this.footer.setVisibility(footerVisibility);
        }
        // 272 is 256|16: the position is stored as itemMore's tag, and that view is what the click
        // listener receives.
        if ((272 & dirtyFlags) != 0) {
            this.itemMore.setTag(Integer.valueOf(position));
        }
        if ((257 & dirtyFlags) != 0) {
            this.itemMore.setVisibility(itemMoreVisibility);
        }
        if ((261 & dirtyFlags) != 0) {
            // clickable is passed along, so the listener and the view's clickable state are set in
            // one call.
            ViewBindingAdapter.setOnClick(this.itemMore, onClickListenerImpl, clickable);
        }
        if ((266 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, subtitleText);
            this.subtitle.setVisibility(videoSubtitleVisibility);
            TextViewBindingAdapter.setText(this.title, titleText);
        }
        // 320 is 256|64: title alignment is reapplied when alignMode changes or on a full refresh.
        if ((320 & dirtyFlags) != 0) {
            UiTools.setAlignModeByPref(this.title, alignMode);
        }
    }

    public static YoutubeBrowserItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws, so only a root inflated from this layout can be
        // bound.
        if ("layout/youtube_browser_item_0".equals(view.getTag())) {
            return new YoutubeBrowserItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
