// Stand-in for material-dialogs' DialogAction (com.afollestad.material-dialogs): the served 0.9.6.0
// is built on the old support libraries and cannot take the app's androidx RecyclerView adapter.
// Written from the app's callers only: which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
