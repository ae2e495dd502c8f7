package com.intellij.openapi.editor;

/** Stand-in for IntelliJ IDEA's RangeMarker: a range of a document that moves with its edits. */
public interface RangeMarker {
    int getEndOffset();
}
