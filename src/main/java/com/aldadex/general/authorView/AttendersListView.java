package com.aldadex.general.authorView;

import com.aldadex.general.global.Global;

/**
 * The attendees list of a people file ("Object" extra, listType ATTENDERS): the authors list's
 * screen over that file.
 */
public class AttendersListView extends AuthorListView {

    @Override
    protected Global.GAScreenName getScreenName() {
        return Global.GAScreenName.ATTENDERS;
    }
}
