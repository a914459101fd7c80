/*
 * A plain holder for one Contact Us entry. Each field has a matching getter and setter pair,
 * values are stored as given without checks, and unset fields stay null.
 */
package com.solrero.app.android.utils;

/**
 * One Contact Us entry: its title and the fields of the e-mail it opens.
 */
public class ContactEntry {

    private String title;
    /**
     * The recipients are held as one string, and nothing here splits them into separate addresses.
     */
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    /**
     * The e-mail body text, stored unchanged.
     */
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
