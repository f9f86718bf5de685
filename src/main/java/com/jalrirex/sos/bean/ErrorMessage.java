package com.jalrirex.sos.bean;

/**
 * The JSON error body of a failed request.
 */
public class ErrorMessage {
    public String title;
    public String message;
    public String detail;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
