package com.peltevex.app.sdownloader.uploaddata;

import java.util.ArrayList;

/** The tag categories reply (HashCateLang), read with Gson. */
public class TagResponse {
    private boolean status;
    private ArrayList<UploadTagCategories> uploadTagCategories = new ArrayList<>();

    public boolean getStatus() { return status; }
    public ArrayList<UploadTagCategories> getUploadTagCategories() { return uploadTagCategories; }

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

    public static class Tags {
        private int tagId;
        private String tagName;

        public int getTagId() { return tagId; }
        public String getTagName() { return tagName; }
    }
}
