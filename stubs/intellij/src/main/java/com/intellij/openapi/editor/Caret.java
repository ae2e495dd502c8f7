package com.intellij.openapi.editor;

import javax.swing.JTextArea;
import javax.swing.text.Element;

/** Stand-in for IntelliJ IDEA's Caret: the text area's caret and its selection. */
public class Caret extends SelectionModel {
    public Caret(JTextArea area) {
        super(area);
    }

    public int getSelectionStart() {
        return area.getSelectionStart();
    }

    public int getSelectionEnd() {
        return area.getSelectionEnd();
    }

    public void setSelection(int startOffset, int endOffset) {
        area.select(startOffset, endOffset);
    }

    public void removeSelection() {
        area.setCaretPosition(area.getCaretPosition());
    }

    public LogicalPosition getSelectionEndPosition() {
        int end = area.getSelectionEnd();
        Element lines = area.getDocument().getDefaultRootElement();
        int line = lines.getElementIndex(end);
        // Column counts characters, so a tab is one column, unlike IntelliJ, which expands tabs.
        return new LogicalPosition(line, end - lines.getElement(line).getStartOffset());
    }
}
