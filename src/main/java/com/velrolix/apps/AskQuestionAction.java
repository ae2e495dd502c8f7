/*
 * Sends the selected text, plus up to 512 characters before it, to velroLixAPI.getSyntax and shows
 * the reply in BottomPanel. actionPerformed gathers the selection, the context and the file
 * extension on the calling thread. It then runs the request in CompletableFuture.runAsync, so the
 * action returns without waiting for the reply. Each finished request also writes the query, the
 * reply and a flag into static fields of continueGeneration, where other code can read the latest
 * values. update enables the action only when a project, an editor and a selection exist.
 */
package com.velrolix.apps;

import com.velrolix.BottomPanel;
import com.velrolix.utils.velroLixAPI;
import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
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

public class AskQuestionAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Get all the required data from data keys
        Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        Project project = e.getRequiredData(CommonDataKeys.PROJECT);

        // Access document, caret, and selection
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        try {
            // start, end and query must be read before the setSelection calls below, because those
            // calls change what getSelectedText returns.
            final Caret primaryCaret = editor.getCaretModel().getPrimaryCaret();
            final int start = primaryCaret.getSelectionStart();
            final int end = primaryCaret.getSelectionEnd();
            final String query = primaryCaret.getSelectedText();

            // The context is the 512 characters that end where the selection starts, clamped at
            // the document start. For example, start 100 gives begin -412, which becomes 0, so the
            // context is offsets 0 to 100.
            int begin = start - 512;
            if (begin < 0){
                begin = 0;
            }

            // The caret is moved to the context range only so getSelectedText can fetch that text.
            // The user's own selection is then put back, so the editor does not end up
            // highlighting the context instead.
            primaryCaret.setSelection(begin, start);
            String tempContext = primaryCaret.getSelectedText();
            primaryCaret.removeSelection();
            primaryCaret.setSelection(start, end);

            // An empty range, such as a selection starting at offset 0, gives null text. That case
            // becomes an empty string before it is captured as final for the lambda.
            if (tempContext == null){
                tempContext = "";
            }
            final String context = tempContext;

            // The file comes from the selected text editor, not from editor. A missing editor or a
            // document with no file throws, and the outer catch handles it.
            Document currentDoc = FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument();
            VirtualFile currentFile = FileDocumentManager.getInstance().getFile(currentDoc);
            String fileName = currentFile.getPath();
            // With limit -1 the last element is the text after the final dot, so "/src/Main.java"
            // gives "java", which is sent as ".java".
            String[] nameArray = fileName.split("\\.", -1);

            // The lambda runs on the common pool, so exceptions thrown inside it never reach the
            // outer try; its own catch handles them.
            CompletableFuture.runAsync(() -> {
                try {
                    statusBar.setInfo("Asking Codi...");
                    String suggestion = velroLixAPI.getSyntax(project, query, "", context, "." + nameArray[nameArray.length-1]);
                    // These static fields are written before the null check. They therefore hold
                    // the latest query and reply, which may be null, after every request that
                    // returns.
                    continueGeneration.generatedText = suggestion;
                    continueGeneration.query = query;
                    continueGeneration.enableContinue = true;
                    if (suggestion != null){

                        // This action passes true for all three flags, unlike CompletionAction and
                        // the four selection-only actions.
                        BottomPanel.update(project, suggestion, true, true, true);
                        statusBar.setInfo("See suggestion from VelroLix");
                    }
                    else {
                        statusBar.setInfo("Codi is chilling while you code.");
                    }
                } catch (Exception ex) {
                    // A thrown error leaves the panel unchanged, resets the status text and prints
                    // the stack trace.
                    statusBar.setInfo("Codi is chilling while you code.");
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            // Covers the setup failures on the calling thread, for example when no text editor is
            // selected.
            statusBar.setInfo("Codi is chilling while you code.");
            ex.printStackTrace();
        }

    }

    /**
     * Called on every presentation update; because of hasSelection, actionPerformed normally runs
     * with a non-empty selection.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {

        // Get required data keys
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);

        // Set visibility only in case of existing project and editor and if some text in the editor is selected
        e.getPresentation().setEnabledAndVisible(project != null && editor != null && editor.getSelectionModel().hasSelection());
    }

    /**
     * Wraps the service name built from the two strings so that PasswordSafe can find the entry.
     */
    private CredentialAttributes createCredentialAttributes(String key) {
        return new CredentialAttributes(CredentialAttributesKt.generateServiceName("VelroLix", key));
    }

    /**
     * Returns null when no credentials are stored under the VelroLix service name.
     */
    private String getToken() {
        // The same string serves as both subsystem and key, so the lookup name is built from one
        // value.
        CredentialAttributes storedCredentialAttributes = createCredentialAttributes("VelroLix");
        Credentials storedCredentials = PasswordSafe.getInstance().get(storedCredentialAttributes);
        if (storedCredentials != null) {
            // Only the password part of the stored credentials is returned; the user name is not
            // used.
            return storedCredentials.getPasswordAsString();
        }
        return null;
    }
}
