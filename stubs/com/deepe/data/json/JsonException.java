package com.deepe.data.json;

/**
 * Stand-in for the engine library's JSON exception.
 */
public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
