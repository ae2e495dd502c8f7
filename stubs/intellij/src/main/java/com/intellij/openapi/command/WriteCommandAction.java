package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/** Stand-in for IntelliJ IDEA's WriteCommandAction: runs a document change on the Swing event thread and waits. */
public class WriteCommandAction {
    /**
     * Takes no write lock and records no undo step, unlike IntelliJ.
     */
    public static void runWriteCommandAction(Project project, Runnable command) {
        if (SwingUtilities.isEventDispatchThread()) {
            command.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(command);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
