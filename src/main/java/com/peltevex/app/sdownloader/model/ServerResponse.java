/*
 * There are no setters, so both fields keep false and null unless something such as a JSON parser
 * sets them by reflection.
 */
package com.peltevex.app.sdownloader.model;

/**
 * The plain JSON answer of the multipart uploads: {"success": true, "message": "..."}.
 */
public class ServerResponse {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
