/*
 * Plain holder for one notice: its id, title, message, sent date and status are filled one by one
 * through the setters after parsing and read back through the getters. A field whose setter was
 * never called stays null, and nothing here checks or converts the values.
 */
package com.jalrerex.macaash.adapters.Items;

/**
 * One notice for the user; the date is already formatted for display when it is set.
 */
public class Announcements {
    String id;
    String title;
    String message;
    String dateSent;
    String status;

    public void setId(String id) {
        this.id = id;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getMessage() {
        return message;
    }
    public String getDateSent() {
        return dateSent;
    }
}
