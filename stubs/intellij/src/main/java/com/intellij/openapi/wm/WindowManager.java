package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

/** Stand-in for IntelliJ IDEA's WindowManager: gives a project window's status bar. */
public class WindowManager {
    public static WindowManager getInstance() {
        return new WindowManager();
    }

    public StatusBar getStatusBar(Project project) {
        return project.statusBar;
    }
}
