package com.intellij.ui.content;

import javax.swing.JComponent;

/** Stand-in for IntelliJ IDEA's Content: one component shown in a tool window. */
public class Content {
    private final JComponent component;

    public Content(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}
