/*
 * The outer class only scopes AccountSearch, whose type is fixed by the constructor while id, name
 * and image are set afterwards.
 */
package com.peltevex.app.sdownloader.model;

/** The user search's rows: a found account ("user"). */
public class UserSearch {
    public static class AccountSearch {
        private final String type;
        private int userId;
        private String userName;
        private String userImage;

        /**
         * type is final and has no setter; userId stays 0 until setUserId is called.
         */
        public AccountSearch(String type) { this.type = type; }

        public String getType() { return type; }
        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getUserImage() { return userImage; }
        public void setUserImage(String userImage) { this.userImage = userImage; }
    }
}
