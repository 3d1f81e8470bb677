/*
 * Serializable holder for one video's metadata, filled through setters and read through getters.
 * Being Serializable lets it go into a Bundle, as YoutubeVideoInfoFragment does, and it holds a
 * Joda DateTime for the publish time. The list fragments read its id and title to build the share
 * text and pass the whole object to the player. Several fields, such as description, tags and
 * index, have setters but no getters here.
 */
package org.videolan.vlc.media.youtube;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public final class YoutubeVideoElement implements Serializable {

    /**
     * Holds a size and URL for one thumbnail image; only the URL can be read back, while height
     * and width are set only.
     */
    public static final class Thumbnail implements Serializable {
        private int height, width;
        private String url;

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

    private String id;
    private String title, description;
    /**
     * The array and the thumbnail list are stored as the references passed in, without copying.
     */
    private String[] tags;
    private List<Thumbnail> thumbnails;
    private DateTime publishedAt;
    private int index;
    /**
     * Duration and view count are kept as text, not parsed into numbers.
     */
    private String duration;
    private String viewCount;
    private String channelId, channelTitle;

    /**
     * All fields stay null, or 0 for index, until their setters are called.
     */
    public YoutubeVideoElement() {
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setPublishedAt(DateTime publishedAt) {
        this.publishedAt = publishedAt;
    }

    public DateTime getPublishedAt() {
        return publishedAt;
    }


    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }



    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }



    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }



    public String getDuration() {
        return duration;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }


}
