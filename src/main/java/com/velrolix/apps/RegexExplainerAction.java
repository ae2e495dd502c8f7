/*
 * Sends only the selected text to velroLixAPI.getRegexExplanation on a background task and shows
 * any reply in BottomPanel. It needs no file or extension, so it skips the file lookup that the
 * other actions perform. update enables the action only when a project, an editor and a selection
 * exist.
 */
package com.velrolix.apps;

import com.velrolix.BottomPanel;
import com.velrolix.utils.velroLixAPI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class RegexExplainerAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Get all the required data from data keys
        Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        Project project = e.getRequiredData(CommonDataKeys.PROJECT);

        // Access document, caret, and selection
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        try {
            final Caret primaryCaret = editor.getCaretModel().getPrimaryCaret();
            // Captured on the calling thread before the task starts, so the lambda uses this copy
            // and not the live selection.
            final String query = primaryCaret.getSelectedText();

            // Running on the common pool keeps the caller free while the request waits; exceptions
            // inside are handled by the inner catch.
            CompletableFuture.runAsync(() -> {
                try {
                    statusBar.setInfo("Asking Codi...");
                    String suggestion = velroLixAPI.getRegexExplanation(project, query);
                    if (suggestion != null){
                        // Uses the same flags as DocStringAction, so the reply is shown in the
                        // panel the same way.
                        BottomPanel.update(project, suggestion, true, true, false);
                    }
                    else {
                        statusBar.setInfo("Codi is chilling while you code.");
                    }
                } catch (Exception ex) {
                    statusBar.setInfo("Codi is chilling while you code.");
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            // Reached only for failures before the task starts, such as reading the caret.
            statusBar.setInfo("Codi is chilling while you code.");
            ex.printStackTrace();
        }


    }

    @Override
    public void update(@NotNull AnActionEvent e) {

        // Get required data keys
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);

        // Set visibility only in case of existing project and editor and if some text in the editor is selected
        e.getPresentation().setEnabledAndVisible(project != null && editor != null && editor.getSelectionModel().hasSelection());

    }
}
