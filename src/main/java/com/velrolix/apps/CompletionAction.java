/*
 * Sends up to 512 characters ending at the selection end, with the file extension and the caret
 * column, to velroLixAPI.getCompletion. It inserts the reply into the document at that end point
 * and also shows it in BottomPanel. actionPerformed collects everything on the calling thread and
 * runs the request in CompletableFuture.runAsync. The insert is wrapped in a write command, and a
 * RangeMarker created before the request tracks where it goes. update needs only a project and an
 * editor, so the action also works with a bare caret.
 */
package com.velrolix.apps;

import com.velrolix.BottomPanel;
import com.velrolix.utils.velroLixAPI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class CompletionAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Get all the required data from data keys
        Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        Project project = e.getRequiredData(CommonDataKeys.PROJECT);

        // Access document, caret, and selection
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        try {
            final Document document = editor.getDocument();
            final Caret primaryCaret = editor.getCaretModel().getPrimaryCaret();
            final int start = primaryCaret.getSelectionStart();
            final int end = primaryCaret.getSelectionEnd();
            // Start and end are both set to end, so getEndOffset later returns the single tracked
            // insertion offset.
            final RangeMarker endMarker = document.createRangeMarker(end, end);

            // The window ends at the selection end, so it includes the selected text. For example,
            // end 600 gives begin 88 and context offsets 88 to 600. With no selection the context
            // is just the text before the caret.
            int begin = end - 512;
            if (begin < 0){
                begin = 0;
            }

            // A temporary selection reads the context, and the original selection is then restored
            // so the user's view is unchanged.
            primaryCaret.setSelection(begin, end);
            String tempContext = primaryCaret.getSelectedText();
            primaryCaret.removeSelection();
            primaryCaret.setSelection(start, end);

            // A caret at offset 0 with no selection gives an empty range and null text, which is
            // replaced by an empty string.
            if (tempContext == null){
                tempContext = "";
            }
            final String context = tempContext;

            Document currentDoc = FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument();
            VirtualFile currentFile = FileDocumentManager.getInstance().getFile(currentDoc);
            String fileName = currentFile.getPath();
            // The last dot-separated piece of the path becomes the extension argument, for example
            // "/a/b.ts" gives ".ts".
            String[] nameArray = fileName.split("\\.", -1);

            // This is the zero-based column of the selection end within its line; a caret at the
            // start of a line gives 0.
            final int position = primaryCaret.getSelectionEndPosition().column;

            CompletableFuture.runAsync(() -> {
                try {
                    statusBar.setInfo("Asking Codi...");
                    String suggestion = velroLixAPI.getCompletion(project, context, "", "", "." + nameArray[nameArray.length-1], position);
                    if (suggestion != null) {
                        // The reply carries escapes as literal two-character sequences.
                        // Backslash-n becomes the platform line separator, backslash-t four
                        // spaces, backslash-quote a quote and backslash-slash a slash.
                        String formatted_suggestion_string = suggestion.replace("\\n", System.getProperty("line.separator"));
                        formatted_suggestion_string = formatted_suggestion_string.replace("\\t", "    ");
                        formatted_suggestion_string = formatted_suggestion_string.replace("\\\"", "\"");
                        formatted_suggestion_string = formatted_suggestion_string.replace("\\/", "/");
                        final String formatted_suggestion = formatted_suggestion_string;
                        // Document changes must run inside a write command, and endMarker keeps end
                        // in place through edits made while the request was in flight.
                        WriteCommandAction.runWriteCommandAction(project, () -> {
                            document.insertString(endMarker.getEndOffset(), formatted_suggestion);
                        });
                        // The panel gets the same formatted text that was inserted, with false as
                        // the first flag, unlike the other actions.
                        BottomPanel.update(project, formatted_suggestion, false, true, false);
                        statusBar.setInfo("See suggestion from VelroLix");
                    }
                    else {
                        // A null reply leaves the document untouched and only resets the status
                        // text.
                        statusBar.setInfo("Codi is chilling while you code.");
                    }
                } catch (Exception ex) {
                    statusBar.setInfo("Codi is chilling while you code.");
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            statusBar.setInfo("Codi is chilling while you code.");
            ex.printStackTrace();
        }
    }

    /**
     * There is no hasSelection check; with only a caret, start equals end and the context ends at
     * the caret.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {

        // Get required data keys
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);

        // Set visibility only in case of existing project and editor
        e.getPresentation().setEnabledAndVisible(project != null && editor != null);
    }


}
