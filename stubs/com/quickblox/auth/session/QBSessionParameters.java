// Stand-in for the QuickBlox SDK: the signed-in user of the current session.
package com.quickblox.auth.session;

public class QBSessionParameters {
    private final int userId;

    public QBSessionParameters(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
