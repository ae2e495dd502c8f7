package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JTextArea;

/** Stand-in for IntelliJ IDEA's Editor: a Swing text area showing one file, with one caret. */
public class Editor {
    private final Document document;
    private final Caret caret;

    public Editor(JTextArea area, VirtualFile file) {
        this.document = new Document(area, file);
        this.caret = new Caret(area);
    }

    public Document getDocument() {
        return document;
    }

    public CaretModel getCaretModel() {
        return () -> caret;
    }

    public SelectionModel getSelectionModel() {
        return caret;
    }
}
