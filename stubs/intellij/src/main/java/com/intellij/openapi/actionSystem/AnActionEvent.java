package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for IntelliJ IDEA's AnActionEvent: the project and editor an action runs in, and its presentation. */
public class AnActionEvent {
    private final Map<DataKey<?>, Object> data = new HashMap<>();
    private final Presentation presentation = new Presentation();

    /**
     * Only project and editor are carried; other keys give null here, unlike IntelliJ, which
     * supplies many more.
     */
    public AnActionEvent(Project project, Editor editor) {
        data.put(CommonDataKeys.PROJECT, project);
        data.put(CommonDataKeys.EDITOR, editor);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        return (T) data.get(key);
    }

    public <T> T getRequiredData(DataKey<T> key) {
        return Objects.requireNonNull(getData(key));
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public Presentation getPresentation() {
        return presentation;
    }
}
