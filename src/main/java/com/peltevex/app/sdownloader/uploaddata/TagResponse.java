/*
 * Gson fills these plain fields by name, and they are read through getters. The lists start as
 * empty ArrayLists, so a reply that lacks those keys gives empty lists.
 */
package com.peltevex.app.sdownloader.uploaddata;

import java.util.ArrayList;

/**
 * The HashCateLang reply (Gson): trending tags and the upload tag categories with their tags.
 * "select" is the client's own pick state, never sent by the server.
 */
public class TagResponse {

    private boolean status;
    private ArrayList<TrendingTags> trendingTags = new ArrayList<>();
    private ArrayList<UploadTagCategories> uploadTagCategories = new ArrayList<>();

    public boolean getStatus() { return status; }
    public ArrayList<TrendingTags> getTrendingTags() { return trendingTags; }
    public ArrayList<UploadTagCategories> getUploadTagCategories() { return uploadTagCategories; }

    public static class Tags {
        private int tagId;
        private String tagName;
        /**
         * transient makes Gson skip this field in both directions, so every parsed tag starts
         * unselected; the chip adapters read and set it.
         */
        private transient boolean select;

        public int getTagId() { return tagId; }
        public String getTagName() { return tagName; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }

    /**
     * Adds no fields, yet it fits TagChipAdapter's Tags bound, which KTredingAdapter relies on.
     */
    public static class TrendingTags extends Tags {
    }

    public static class UploadTagCategories {
        private String categoryName;
        private String categoryImage;
        private String backgroundColor;
        private ArrayList<Tags> tags = new ArrayList<>();

        public String getCategoryName() { return categoryName; }
        public String getCategoryImage() { return categoryImage; }
        public String getBackgroundColor() { return backgroundColor; }
        public ArrayList<Tags> getTags() { return tags; }
    }
}
