package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.ui.content.ContentManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Stand-in for IntelliJ IDEA's ToolWindow: a panel at the bottom of the project window, hidden until shown; its
 * factory makes its content the first time.
 */
public class ToolWindow {
    public final JPanel component = new JPanel(new BorderLayout());
    private final ContentManager contentManager = new ContentManager(component);
    private final Project project;
    private final ToolWindowFactory factory;
    private boolean created;

    public ToolWindow(Project project, ToolWindowFactory factory) {
        this.project = project;
        this.factory = factory;
        component.setPreferredSize(new Dimension(800, 200));
        component.setVisible(false);
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public void show() {
        if (!created) {
            created = true;
            factory.createToolWindowContent(project, this);
        }
        component.setVisible(true);
        component.revalidate();
    }
}
