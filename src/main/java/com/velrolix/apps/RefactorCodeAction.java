/*
 * Asks the user for refactoring instructions. When some are given, it sends them with the selected
 * text and the file extension to velroLixAPI.getRefactoredCode on a background task and shows any
 * reply in BottomPanel. The document itself is not edited. Cancelling the dialog or leaving it
 * empty ends the action with no request and no status message. update enables the action only with
 * a project, an editor and a selection, and a private helper reads a token from PasswordSafe.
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

public class RefactorCodeAction extends AnAction {

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Get all the required data from data keys
        Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        Project project = e.getRequiredData(CommonDataKeys.PROJECT);

        // Access document, caret, and selection
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        try {
            // Uses the selection model rather than the primary caret, and captures the text before
            // the modal dialog opens.
            final String query = editor.getSelectionModel().getSelectedText();

            Document currentDoc = FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument();
            VirtualFile currentFile = FileDocumentManager.getInstance().getFile(currentDoc);
            String fileName = currentFile.getPath();
            // The last dot-separated piece is the extension, for example "/p/App.kt" gives "kt",
            // sent as ".kt".
            String[] nameArray = fileName.split("\\.", -1);

            // With an empty initial value, the user must type something for a request to be made.
            String info = Messages.showInputDialog("Additional information for refactoing",
                    "Codi refactor",
                    Messages.getQuestionIcon(), "", null);

            // A null result from cancelling and an empty string both skip the request and leave
            // the status bar as it was.
            if (info != null && !info.isEmpty()){
                CompletableFuture.runAsync(() -> {
                    try {
                        statusBar.setInfo("Asking Codi...");
                        // Two empty strings are passed between the selection and the extension,
                        // and the dialog text comes last.
                        String suggestion = velroLixAPI.getRefactoredCode(project, query, "", "", "." + nameArray[nameArray.length-1], info);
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
            // Setup errors, including one from the dialog, reset the status text and print the
            // stack trace.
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

    /**
     * Builds the service name from "VelroLix" and the key, which is the name PasswordSafe looks
     * credentials up under.
     */
    private CredentialAttributes createCredentialAttributes(String key) {
        return new CredentialAttributes(CredentialAttributesKt.generateServiceName("VelroLix", key));
    }

    /**
     * Builds the name from the same string twice and returns the stored password part, or null
     * when the lookup finds nothing.
     */
    private String getToken() {
        CredentialAttributes storedCredentialAttributes = createCredentialAttributes("VelroLix");
        Credentials storedCredentials = PasswordSafe.getInstance().get(storedCredentialAttributes);
        if (storedCredentials != null) {
            return storedCredentials.getPasswordAsString();
        }
        return null;
    }
}
