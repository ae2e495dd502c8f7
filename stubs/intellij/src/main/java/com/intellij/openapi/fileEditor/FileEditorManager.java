/*
 * Each getInstance call builds a new manager, unlike IntelliJ, whose instance is a project
 * service; the editor comes from Project's public field.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/** Stand-in for IntelliJ IDEA's FileEditorManager: the project window's one editor. */
public class FileEditorManager {
    private final Project project;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return new FileEditorManager(project);
    }

    public Editor getSelectedTextEditor() {
        return project.editor;
    }
}
