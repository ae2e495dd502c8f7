package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/** Stand-in for IntelliJ IDEA's Document: the text of the editor's file. */
public class Document {
    public final VirtualFile file;
    private final JTextArea area;

    public Document(JTextArea area, VirtualFile file) {
        this.area = area;
        this.file = file;
    }

    /**
     * Needs no write access here, unlike IntelliJ, which throws outside a write action.
     */
    public void insertString(int offset, CharSequence s) {
        area.insert(s.toString(), offset);
    }

    /** Only the end is kept, as the plug-in reads no more. */
    public RangeMarker createRangeMarker(int startOffset, int endOffset) {
        try {
            Position end = area.getDocument().createPosition(endOffset);
            return end::getOffset;
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }
}
