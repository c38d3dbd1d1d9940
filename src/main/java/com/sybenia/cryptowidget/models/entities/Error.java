/*
 * Records one error entry: an id, a message, a stack trace text and the date it happened. Equality
 * and hashing both cover all four fields, with null fields handled through Objects.equals and
 * Objects.hash.
 */
package com.sybenia.cryptowidget.models.entities;

import java.util.Date;
import java.util.Objects;

/**
 * Inside this package the simple name Error refers to this class, not java.lang.Error, because
 * package members take precedence over the implicit java.lang import.
 */
public class Error {
    private int id;

    private String message;

    private String stackTrace;

    private Date errorDate;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Error error = (Error) o;
        // The id takes part, so two entries with the same text and date but different ids are
        // unequal.
        return id == error.id && Objects.equals(message, error.message) && Objects.equals(stackTrace, error.stackTrace) && Objects.equals(errorDate, error.errorDate);
    }

    public Date getErrorDate() {
        return errorDate;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, message, stackTrace, errorDate);
    }

    public void setErrorDate(Date errorDate) {
        this.errorDate = errorDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        return "Error{" +
                "id=" + id +
                ", message='" + message + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                ", errorDate=" + errorDate +
                '}';
    }
}
