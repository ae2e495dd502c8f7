/*
 * Sends the selected text and the file's extension to velroLixAPI.getDocStringAPI on a background
 * task and shows any reply in BottomPanel, without changing the document. It sends no surrounding
 * context and leaves the caret selection as it is. update enables the action only when a project,
 * an editor and a selection exist.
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
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class DocStringAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Get all the required data from data keys
        Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        Project project = e.getRequiredData(CommonDataKeys.PROJECT);

        // Access document, caret, and selection
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        try {
            final Caret primaryCaret = editor.getCaretModel().getPrimaryCaret();
            // query is read once on the calling thread and captured by the lambda, so later
            // changes to the selection do not affect the request.
            final String query = primaryCaret.getSelectedText();

            Document currentDoc = FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument();
            VirtualFile currentFile = FileDocumentManager.getInstance().getFile(currentDoc);
            String fileName = currentFile.getPath();
            // With limit -1 the last element is the text after the final dot, so "Util.py" is sent
            // as ".py".
            String[] nameArray = fileName.split("\\.", -1);

            // The request runs on the common pool so the caller is not held while waiting.
            // Exceptions in it are handled by the inner catch, not the outer one.
            CompletableFuture.runAsync(() -> {
                try {
                    statusBar.setInfo("Asking Codi...");
                    String suggestion = velroLixAPI.getDocStringAPI(project, query, "." + nameArray[nameArray.length-1]);
                    if (suggestion != null) {
                        // The flags true, true, false match those of ExplainCodeAction,
                        // RefactorCodeAction and RegexExplainerAction.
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
        } catch (Exception ex) {
            // Setup failures, such as having no selected text editor, only reset the status text
            // and print the trace.
            statusBar.setInfo("Codi is chilling while you code.");
            ex.printStackTrace();
        }
    }

    /**
     * The action is hidden without a selection, because the request is built from the selected
     * text alone.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {

        // Get required data keys
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);

        // Set visibility only in case of existing project and editor and if some text in the editor is selected
        e.getPresentation().setEnabledAndVisible(project != null && editor != null && editor.getSelectionModel().hasSelection());

    }

}
