package com.intellij.openapi.editor;

/** Stand-in for IntelliJ IDEA's CaretModel: the stand-in editor has one caret. */
public interface CaretModel {
    Caret getPrimaryCaret();
}
