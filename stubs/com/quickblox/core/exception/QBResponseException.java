// Stand-in for the QuickBlox SDK: an error answered by the (local) QuickBlox service.
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
    public QBResponseException(String message) {
        super(message);
    }
}
