// Stand-in for Google Play services common (not served here): the status of a finished request.
package com.google.android.gms.common.api;

/**
 * A request's status code and message.
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * Returns the message, or the code as text when there is no message.
     */
    public String getStatusMessage() {
        return statusMessage != null ? statusMessage : String.valueOf(statusCode);
    }
}
