package com.aldadex.general.objects;

import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.push.SentPush;

import java.io.Serializable;

/**
 * An action for Global.homeButtonOnClick: a method (the dispatcher's selector), its object and
 * secondary object, and the title for the opened screen. It comes from a home or menu button, an
 * info row or a push message. The strings are never null.
 */
public class Pushable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String method;
    private String title;
    private String object;
    private String secondaryObject;
    /** The info row this action came from; null for buttons and pushes. */
    private ExhibitorObject exhibitorObject;
    private boolean useOnlyList;

    public Pushable(HomeButton hb) {
        this(hb.getMethod(), hb.getLocalizedText(), hb.getObject(), hb.getSecondaryObject());
    }

    /**
     * An info row: its type is the method, its room the object and its own object the secondary
     * object. As in Global.pushInfoObject, a PDF, WWW or REG row takes its own object, when it has
     * one, as the object.
     */
    public Pushable(ExhibitorObject eo, boolean useOnlyList) {
        this(eo.getType(), eo.getTitle(), eo.getType().matches("PDF|WWW|REG") && eo.getObject() != null
                && eo.getObject().length() > 0 ? eo.getObject() : eo.getRoom(), eo.getObject());
        this.exhibitorObject = eo;
        this.useOnlyList = useOnlyList;
    }

    public Pushable(SentPush push) {
        this(push.getMethod(), push.getTitle(), push.getObject(), push.getSecondaryObject());
    }

    private Pushable(String method, String title, String object, String secondaryObject) {
        this.method = (method == null ? "" : method);
        this.title = (title == null ? "" : title);
        this.object = (object == null ? "" : object);
        this.secondaryObject = (secondaryObject == null ? "" : secondaryObject);
    }

    public String getMethod() {
        return method;
    }

    public String getTitle() {
        return title;
    }

    public String getObject() {
        return object;
    }

    public String getSecondaryObject() {
        return secondaryObject;
    }

    public ExhibitorObject getExhibitorObject() {
        return exhibitorObject;
    }

    public boolean isUseOnlyList() {
        return useOnlyList;
    }

    @Override
    public String toString() {
        return method + " " + object + " " + secondaryObject;
    }
}
