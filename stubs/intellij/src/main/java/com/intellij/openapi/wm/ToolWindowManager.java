package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

/** Stand-in for IntelliJ IDEA's ToolWindowManager: the tool windows registered for a project, by id. */
public class ToolWindowManager {
    private final Project project;

    private ToolWindowManager(Project project) {
        this.project = project;
    }

    public static ToolWindowManager getInstance(Project project) {
        return new ToolWindowManager(project);
    }

    public ToolWindow getToolWindow(String id) {
        return project.toolWindows.get(id);
    }
}
