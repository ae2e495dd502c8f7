package com.intellij.openapi.editor;

import javax.swing.JTextArea;

/** Stand-in for IntelliJ IDEA's SelectionModel: the text area's selection. */
public class SelectionModel {
    protected final JTextArea area;

    public SelectionModel(JTextArea area) {
        this.area = area;
    }

    /** Null when the selection is empty, as the text area gives it. */
    public String getSelectedText() {
        return area.getSelectedText();
    }

    public boolean hasSelection() {
        return area.getSelectionStart() != area.getSelectionEnd();
    }
}
