/*
 * Continues a stored answer on request. run returns at once unless enableContinue is set.
 * Otherwise it works on a pooled thread: it sends the stored query with the text so far, appends
 * any reply to that text and reports each outcome in the status bar.
 */
package com.velrolix.apps;

import com.velrolix.BottomPanel;
import com.velrolix.utils.velroLixAPI;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.util.concurrent.CompletableFuture;

/**
 * Asks for more of the last answer of AskQuestionAction, which stores it here, and shows the answer with its
 * continuation in BottomPanel.
 */
public class continueGeneration {
    /**
     * Static, so every instance and every project share one answer, and each successful run makes
     * it longer.
     */
    public static String generatedText;
    public static String query;
    public static boolean enableContinue;

    public void run(Project project) {
        if (!enableContinue) {
            return;
        }
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        // Errors inside are caught here because the returned future is discarded.
        CompletableFuture.runAsync(() -> {
            try {
                statusBar.setInfo("Asking Codi...");
                // Passing the text so far as generated, with an empty context and extension, asks
                // for more of the same answer rather than a new one.
                String suggestion = velroLixAPI.getSyntax(project, query, generatedText, "", "");
                if (suggestion != null) {
                    generatedText = generatedText + suggestion;
                    BottomPanel.update(project, generatedText, true, true, true);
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
}
