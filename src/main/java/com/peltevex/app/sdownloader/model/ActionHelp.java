/*
 * Serializable bean for one feed row, filled field by field through setters and read by the
 * adapters through getters. Three URL getters unescape "\/" each time they are read, while their
 * setters store the raw text. Identity rests on id alone, so collections treat two objects with
 * the same id as one post.
 */
package com.peltevex.app.sdownloader.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A post of the feeds (text, image, video, GIF, or a header/loading row by type and action). */
public class ActionHelp implements Serializable {
    /**
     * Fixed, so objects serialized by one build still read back after fields change; without it,
     * Java derives the id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All counts and ids default to 0 until set.
     */
    private int id, action, uploadedBy, height, width, like, share, comment, categoryId, languageId, groupId, imageHeight;
    private String data, caption, name, userName, userImage, downVideo_path, type, userStatus, dataWatermark, videoThumb, blurImage, adType;
    /**
     * Only these two strings start non-null; the other string fields stay null until set.
     */
    private String categoryName = "abc", categoryImage = "";
    /**
     * Boxed, so unlike the boolean flags below it is null until set.
     */
    private Boolean status;
    private boolean follow, isLike, landscape, commentb;
    private ArrayList<Tags> tagList;

    public ActionHelp() {
    }

    /**
     * The argument is stored as type, not status; every other field keeps its default.
     */
    public ActionHelp(String status) {
        type = status;
    }

    /** The URL fields unescape "\/" on each read. */
    public String getData() { return data == null ? null : data.replace("\\/", "/"); }
    public void setData(String data) { this.data = data; }
    /**
     * Works like getData: "a\/b.mp4" reads back as "a/b.mp4", and null stays null.
     */
    public String getDataWatermark() { return dataWatermark == null ? null : dataWatermark.replace("\\/", "/"); }
    public void setDataWatermark(String dataWatermark) { this.dataWatermark = dataWatermark; }
    public String getVideoThumb() { return videoThumb == null ? null : videoThumb.replace("\\/", "/"); }
    public void setVideoThumb(String videoThumb) { this.videoThumb = videoThumb; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public int getUploadedBy() { return uploadedBy; }
    public void setUploadedBy(int uploadedBy) { this.uploadedBy = uploadedBy; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getLike() { return like; }
    public void setLike(int like) { this.like = like; }
    /**
     * setLike is overloaded: the int form sets the like count and the boolean form sets the liked
     * flag, so the argument type picks the field.
     */
    public boolean isLike() { return isLike; }
    public void setLike(boolean isLike) { this.isLike = isLike; }
    public int getShare() { return share; }
    public void setShare(int share) { this.share = share; }
    public int getComment() { return comment; }
    public void setComment(int comment) { this.comment = comment; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public int getLanguageId() { return languageId; }
    public void setLanguageId(int languageId) { this.languageId = languageId; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
    public String getDownVideo_path() { return downVideo_path; }
    public void setDownVideo_path(String downVideo_path) { this.downVideo_path = downVideo_path; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUserStatus() { return userStatus; }
    public void setUserStatus(String userStatus) { this.userStatus = userStatus; }
    public String getBlurImage() { return blurImage; }
    public void setBlurImage(String blurImage) { this.blurImage = blurImage; }
    public String getAdType() { return adType; }
    public void setAdType(String adType) { this.adType = adType; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCategoryImage() { return categoryImage; }
    public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }
    public Boolean getStatus() { return status; }
    public void setStatus(Boolean status) { this.status = status; }
    public boolean isFollow() { return follow; }
    public void setFollow(boolean follow) { this.follow = follow; }
    public boolean isLandscape() { return landscape; }
    public void setLandscape(boolean landscape) { this.landscape = landscape; }
    public boolean isCommentb() { return commentb; }
    public void setCommentb(boolean commentb) { this.commentb = commentb; }
    /**
     * Returns the stored list itself, so changes made through it change this post.
     */
    public ArrayList<Tags> getTagList() { return tagList; }
    public void setTagList(ArrayList<Tags> tagList) { this.tagList = tagList; }

    /** Two posts are the same post when their ids match. */
    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null. Ids are the only fields compared, so two rows with no id
        // set, both 0, count as equal.
        return other instanceof ActionHelp && (other == this || id == ((ActionHelp) other).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes.
        return id;
    }
}
