package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

/** Stand-in for IntelliJ IDEA's FileDocumentManager: the file behind a document. */
public class FileDocumentManager {
    public static FileDocumentManager getInstance() {
        return new FileDocumentManager();
    }

    public VirtualFile getFile(Document document) {
        return document.file;
    }
}
