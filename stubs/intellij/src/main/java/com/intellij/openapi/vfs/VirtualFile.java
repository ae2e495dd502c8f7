package com.intellij.openapi.vfs;

/** Stand-in for IntelliJ IDEA's VirtualFile: a file on disk, by path. */
public class VirtualFile {
    private final String path;

    public VirtualFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
