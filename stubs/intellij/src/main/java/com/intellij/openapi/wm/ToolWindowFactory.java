package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

/** Stand-in for IntelliJ IDEA's ToolWindowFactory: makes a tool window's content when it is first shown. */
public interface ToolWindowFactory {
    void createToolWindowContent(Project project, ToolWindow toolWindow);
}
