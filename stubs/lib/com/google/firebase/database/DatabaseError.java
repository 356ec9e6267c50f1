package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError: a failed read (the in-process tree never fails). */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
