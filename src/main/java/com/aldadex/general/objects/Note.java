package com.aldadex.general.objects;

import com.aldadex.general.exhibitorView.ExhibitorObject;

import java.io.Serializable;

/**
 * A user's note on an event, a person or an exhibitor, or the general note (id "-1"). The note id
 * is the item's type prefix plus its id, e.g. "scheme_12", and two notes are equal when their ids
 * are equal, whatever their text. The type name is the item's title, shown with the note.
 */
public class Note implements Serializable {

    private static final long serialVersionUID = 1L;

    private String noteId;
    private String noteText;
    private String typeName;

    public Note(PdfObject pdf, String text) {
        this("scheme_" + pdf.getId(), text, pdf.getTitle());
    }

    public Note(NameObject no, String text) {
        this("author_" + no.getId(), text, no.getFirstLastName());
    }

    public Note(ExhibitorObject eo, String text) {
        this("exhibitor_" + eo.getId(), text, eo.getTitle());
    }

    public Note(String id, String text, String typeName) {
        this.noteId = (id == null ? "-1" : id);
        this.noteText = (text == null ? "" : text);
        this.typeName = (typeName == null ? "" : typeName);
    }

    public String getNoteId() {
        return noteId;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = (noteText == null ? "" : noteText);
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean noteEqualsPdf(PdfObject pdf) {
        return noteId.equals("scheme_" + pdf.getId());
    }

    public boolean noteEqualsNameObhect(NameObject no) {
        return noteId.equals("author_" + no.getId());
    }

    public boolean noteEqualsExhibitor(ExhibitorObject eo) {
        return noteId.equals("exhibitor_" + eo.getId());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Note && ((Note) o).noteId.equals(noteId);
    }

    @Override
    public int hashCode() {
        return noteId.hashCode();
    }
}
