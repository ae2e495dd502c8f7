package com.intellij.openapi.editor;

/** Stand-in for IntelliJ IDEA's LogicalPosition: a line and a column within it, from 0. */
public class LogicalPosition {
    public final int line;
    public final int column;

    public LogicalPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
