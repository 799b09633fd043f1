/*
 * Plain mutable row for the comment list. The type picks the row kind, and the other strings are
 * filled in by setters.
 */
package com.peltevex.app.sdownloader.model;

/** A row of the comment list: a comment ("comment") or the loading row ("load"). */
public class CommentM {
    private String type, nameuser, commentuser, date, userImage;

    /**
     * Only type is set here; name, text, date and image stay null until their setters run.
     */
    public CommentM(String type) { this.type = type; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getNameuser() { return nameuser; }
    public void setNameuser(String nameuser) { this.nameuser = nameuser; }
    public String getCommentuser() { return commentuser; }
    public void setCommentuser(String commentuser) { this.commentuser = commentuser; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
}
