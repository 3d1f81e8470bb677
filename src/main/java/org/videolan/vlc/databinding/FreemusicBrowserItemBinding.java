/*
 * Binds one audio browser row's views to its variables. setVariable stores a value, marks that
 * variable's dirty bit and asks for a rebind; executeBindings then snapshots and clears the bits
 * under the object's lock and updates only the view groups whose bits are set. The title shows the
 * media title or falls back to the list item's title, and the subtitle shows the artist or falls
 * back to the item's subtitle. Flags show or hide a more button and a footer, and clicks on the
 * more button reach the handler's onMoreClick through one reused listener. Instances come only
 * from bind, which checks the root view's layout tag.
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

public final class FreemusicBrowserItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views found by id rather than by binding tag to their slot in the bindings array; only
     * the cover image, at slot 5, is found this way.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.media_cover, 5);
    }

    // views
    private OnClickListenerImpl mAndroidViewViewOnCl;
    public final View footer;
    public final MyImageView itemMore;
    public final LinearLayout layoutItem;
    public final MyImageView mediaCover;

    public final TextView subtitle;
    public final TextView title;
    // variables
    private int mAlignMode;
    private boolean mClickable;
    private IAudioClickHandler mHandler;
    private boolean mHasFooter;
    private AudioBrowserListAdapter.ListItem mItem;
    private MediaWrapper mMedia;
    private int mPosition;

    /**
     * One bit per variable: 0x1 clickable, 0x2 item, 0x4 handler, 0x8 media, 0x10 position, 0x20
     * hasFooter, 0x40 alignMode, plus 0x100 for the first full bind. The constructor replaces the
     * initial value with 0x100.
     */
    private long mDirtyFlags = -1;

    private FreemusicBrowserItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects six views into slots 0 to 5 by their binding tags and by the id table; slot 0
        // is the root layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.footer = (View) bindings[4];
        // Clearing the binding tags frees each view's tag; itemMore's tag is later reused to hold
        // the row position.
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
            // Bit 0x100 is part of every group mask tested in executeBindings, so the first pass
            // writes every view even if no variable has been set yet.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial 0x100, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each known id stores its value, sets its own dirty bit under the lock, notifies property
        // listeners and schedules a rebind. Id 5 still returns true, while an unknown id returns
        // false.
        switch(variableId) {
            case 1 :
                mAlignMode = (Integer) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                notifyPropertyChanged(1);
                super.requestRebind();
                break;
            case 4 :
                mClickable = (Boolean) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(4);
                super.requestRebind();
                break;
            case 5 :
                // variable is unused
                break;
            case 7 :
                mHandler = (IAudioClickHandler) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                notifyPropertyChanged(7);
                super.requestRebind();
                break;
            case 9 :
                mHasFooter = (Boolean) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                notifyPropertyChanged(9);
                super.requestRebind();
                break;
            case 12 :
                mItem = (AudioBrowserListAdapter.ListItem) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                notifyPropertyChanged(12);
                super.requestRebind();
                break;
            case 14 :
                mMedia = (MediaWrapper) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                notifyPropertyChanged(14);
                super.requestRebind();
                break;
            case 15 :
                mPosition = (Integer) variable;
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                notifyPropertyChanged(15);
                super.requestRebind();
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int fieldId) {
        // The constructor registers no observable fields, so there is never a field change to
        // react to.
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the bits in one locked step means a setVariable arriving during
            // this pass sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mTitleItem = null;
        java.lang.String mSubTitleItem = null;
        boolean clickable = mClickable;
        java.lang.String ArtistMediaObjectnul1 = null;
        boolean TextUtilsIsEmptyText1 = false;
        boolean TextUtilsIsEmptyText2 = false;
        AudioBrowserListAdapter.ListItem item = mItem;
        int clickableVISIBLEView = 0;
        int hasFooterVISIBLEView = 0;
        View.OnClickListener androidViewViewOnCli = null;
        boolean titleMediaObjectnull = false;
        java.lang.String titleMedia = null;
        IAudioClickHandler handler = mHandler;
        MediaWrapper media = mMedia;
        boolean artistMediaObjectnul = false;
        int position = mPosition;
        boolean hasFooter = mHasFooter;
        java.lang.String artistMedia = null;
        java.lang.String TitleMediaObjectnull1 = null;
        int TextUtilsIsEmptyText3 = 0;
        int alignMode = mAlignMode;

        // Group 0x105 runs when clickable, handler or the first bind is dirty; clickable picks
        // VISIBLE or GONE for the more button.
        if ((dirtyFlags & 0x105L) != 0) {
            if ((dirtyFlags & 0x101L) != 0) {
                if (clickable) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x101L) != 0) {
                if (clickable) {
                    clickableVISIBLEView = View.VISIBLE;
                } else {
                    clickableVISIBLEView = View.GONE;
                }
            }
            // With a null handler the listener variable stays null, so setOnClick receives no
            // listener.
            if (handler != null) {
                if (mAndroidViewViewOnCl == null) {
                    mAndroidViewViewOnCl = new OnClickListenerImpl();
                }
                androidViewViewOnCli = mAndroidViewViewOnCl.setValue(handler);
            }
        }
        // Group 0x10a runs when item or media changed; the strings read here feed both the title
        // and the subtitle below.
        if ((dirtyFlags & 0x10aL) != 0) {
            if (item != null) {
                mSubTitleItem = item.mSubTitle;
            }
            if (media != null) {
                artistMedia = media.getArtist();
                titleMedia = media.getTitle();
            }
            TextUtilsIsEmptyText1 = TextUtils.isEmpty(mSubTitleItem);
            artistMediaObjectnul = (artistMedia) == (null);
            titleMediaObjectnull = (titleMedia) == (null);
            // The 0x400 bit set here, meaning the subtitle is empty, decides below whether the
            // artist's emptiness is checked at all.
            if ((dirtyFlags & 0x10aL) != 0) {
                if (TextUtilsIsEmptyText1) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x10aL) != 0) {
                if (artistMediaObjectnul) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            // The 0x10000 bit set here, meaning the media title is null, gates reading the item
            // title further down.
            if ((dirtyFlags & 0x10aL) != 0) {
                if (titleMediaObjectnull) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        }
        if ((dirtyFlags & 0x120L) != 0) {
            if ((dirtyFlags & 0x120L) != 0) {
                if (hasFooter) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // The footer is GONE rather than INVISIBLE, so a row without a footer takes no space
            // for it.
            hasFooterVISIBLEView = (hasFooter) ? View.VISIBLE : View.GONE;
        }
        // the item title is only needed when the media has no title
        if ((dirtyFlags & 0x10000L) != 0) {
            if (item != null) {
                mTitleItem = item.mTitle;
            }
        }
        // the artist emptiness is only needed when the subtitle is empty
        if ((dirtyFlags & 0x400L) != 0) {
            TextUtilsIsEmptyText2 = TextUtils.isEmpty(artistMedia);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            // A non-null artist always wins, even an empty one; only a null artist falls back to
            // the item subtitle, so artist null and subtitle "Live" shows "Live".
            ArtistMediaObjectnul1 = (artistMediaObjectnul) ? (mSubTitleItem) : (artistMedia);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            // Worked cases: artist "X" with an empty subtitle gives text "X", visible; artist ""
            // with an empty subtitle gives "", GONE; artist null with item null gives null text
            // and GONE, since isEmpty treats null as empty.
            boolean textUtilsIsEmptyText = (TextUtilsIsEmptyText1) ? (TextUtilsIsEmptyText2) : (false);
            // A null media title falls back to item.mTitle, which stays null when item is null.
            TitleMediaObjectnull1 = (titleMediaObjectnull) ? (mTitleItem) : (titleMedia);
            if ((dirtyFlags & 0x10aL) != 0) {
                if (textUtilsIsEmptyText) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            // hide the subtitle when both the subtitle and the artist are empty
            TextUtilsIsEmptyText3 = (textUtilsIsEmptyText) ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x120L) != 0) {
            this.footer.setVisibility(hasFooterVISIBLEView);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            // The position is stored as the more button's tag, and that same view is what onClick
            // passes to onMoreClick.
            this.itemMore.setTag(Integer.valueOf(position));
        }
        if ((dirtyFlags & 0x101L) != 0) {
            this.itemMore.setVisibility(clickableVISIBLEView);
        }
        if ((dirtyFlags & 0x105L) != 0) {
            // The clickable flag goes to the adapter together with the listener, which may be
            // null.
            ViewBindingAdapter.setOnClick(this.itemMore, androidViewViewOnCli, clickable);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, ArtistMediaObjectnul1);
            this.subtitle.setVisibility(TextUtilsIsEmptyText3);
            TextViewBindingAdapter.setText(this.title, TitleMediaObjectnull1);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            // Reapplied only when alignMode changes or on the first bind.
            UiTools.setAlignModeByPref(this.title, alignMode);
        }
    }

    public static FreemusicBrowserItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other tag, including null, throws
        // RuntimeException.
        if (!"layout/freemusic_browser_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FreemusicBrowserItemBinding(bindingComponent, view);
    }
    /**
     * Holds the current handler so one listener instance serves every rebind of this row.
     */
    public static final class OnClickListenerImpl implements View.OnClickListener{
        private IAudioClickHandler value;
        public final OnClickListenerImpl setValue(IAudioClickHandler value) {
            this.value = value;
            // Returning null for a null handler lets the result go straight to setOnClick as "no
            // listener".
            return value == null ? null : this;
        }
        @Override
        public final void onClick(View arg0) {
            // Forwards the clicked view, the more button whose tag holds the row position, to the
            // handler.
            this.value.onMoreClick(arg0);        }
    }

}
