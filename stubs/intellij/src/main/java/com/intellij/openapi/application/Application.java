package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

/** Stand-in for IntelliJ IDEA's Application: runs UI work on the Swing event thread. */
public class Application {
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
