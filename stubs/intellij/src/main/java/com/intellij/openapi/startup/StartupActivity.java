package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

/** Stand-in for IntelliJ IDEA's StartupActivity: run once the project is open. */
public interface StartupActivity {
    void runActivity(Project project);
}
