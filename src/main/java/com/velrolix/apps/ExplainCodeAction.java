/*
 * Asks the user for extra instructions in a dialog. If any are given, it sends them with the
 * selected text and the file extension to velroLixAPI.getCodeExplanation on a background task and
 * shows any reply in BottomPanel. The dialog runs on the calling thread before the task starts, so
 * the request goes out only after the user answers. Cancelling, or leaving the field empty, sends
 * nothing and only sets a status message. update enables the action only when a project, an editor
 * and a selection exist.
 */
package com.velrolix.apps;

import com.velrolix.BottomPanel;
import com.velrolix.utils.velroLixAPI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class ExplainCodeAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Get all the required data from data keys
        Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        Project project = e.getRequiredData(CommonDataKeys.PROJECT);

        // Access document, caret, and selection
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        try {
            final Caret primaryCaret = editor.getCaretModel().getPrimaryCaret();
            // The selection is read before the modal dialog opens, so the request uses the text
            // selected when the action was invoked.
            final String query = primaryCaret.getSelectedText();

            Document currentDoc = FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument();
            VirtualFile currentFile = FileDocumentManager.getInstance().getFile(currentDoc);
            String fileName = currentFile.getPath();
            String[] nameArray = fileName.split("\\.", -1);

            // The fourth argument is the initial value, so the field starts with a sample
            // question; accepting it unchanged sends that text as info.
            String info = Messages.showInputDialog("Additional information for explain code",
                    "Codi refactor",
                    Messages.getQuestionIcon(), "What is the time complexity?", null);

            // showInputDialog returns null on cancel. Both null and an empty string skip the
            // request, so every request carries some instruction text.
            if (info == null || info.isEmpty()){
                statusBar.setInfo("(Optional) provide instructions.");
            }
            else {
                // info, query and nameArray are effectively final, which the lambda needs in order
                // to capture them.
                CompletableFuture.runAsync(() -> {
                    try {
                        statusBar.setInfo("Asking Codi...");
                        // The arguments are the project, the selection, the extension and then the
                        // dialog text, with no empty strings in between.
                        String suggestion = velroLixAPI.getCodeExplanation(project, query, "." + nameArray[nameArray.length-1], info);
                        if (suggestion != null){
                            BottomPanel.update(project, suggestion, true, true, false);
                            statusBar.setInfo("See suggestion from VelroLix");
                        }
                        else {
                            statusBar.setInfo("Codi is chilling while you code.");
                        }
                    } catch (Exception ex) {
                        statusBar.setInfo("Codi is chilling while you code.");
                        ex.printStackTrace();
                    }
                });
            }
        } catch (Exception ex) {
            // Catches setup errors on the calling thread, including any from the dialog; the task
            // has its own catch.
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
