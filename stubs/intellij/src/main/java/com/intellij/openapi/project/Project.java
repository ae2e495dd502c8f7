package com.intellij.openapi.project;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.ToolWindow;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for IntelliJ IDEA's Project: one project window of the stand-in IDE, with what its managers look up. */
public class Project {
    public final Map<String, ToolWindow> toolWindows = new HashMap<>();
    public Editor editor;
    public StatusBar statusBar;
}
