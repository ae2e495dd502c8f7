package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JTextArea;

/** Stand-in for IntelliJ IDEA's Document: the text of the editor's file. */
public class Document {
    public final VirtualFile file;
    private final JTextArea area;

    public Document(JTextArea area, VirtualFile file) {
        this.area = area;
        this.file = file;
    }

    public void insertString(int offset, CharSequence s) {
        area.insert(s.toString(), offset);
    }
}
