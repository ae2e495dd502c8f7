/*
 * Pushes a message and button states into the tool window registered as "Ask Codi". The work is
 * queued with invokeLater, so it runs on the event dispatch thread whatever thread calls update.
 * The factory's shared defaults are set first so content created later starts with the same text
 * and copy state. Every existing panel content is then rewritten in place by walking its child
 * components by index.
 */
package com.velrolix;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class BottomPanel {
    public static void update(Project project, String message, boolean show, boolean enableCopy, boolean enableCont){
        // A throwaway instance: setParam writes the factory's static fields, so the values reach
        // whatever content the IDE creates later.
        velroLixToolWindowFactory factory = new velroLixToolWindowFactory();
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
                // getToolWindow returns null when no window has this ID, and the calls below use
                // the result directly.
                ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Ask Codi");
                factory.setParam(message,enableCopy);
                // The window is only brought up when show is true, before the update, so that content
                // its factory makes now gets both flags; the text and buttons are updated either way.
                if(show)
                    toolWindow.show();
                ContentManager contentManager = toolWindow.getContentManager();
                Content[] contents = contentManager.getContents();
                for (Content content : contents) {
                    if (content.getComponent() instanceof JPanel) {
                        // component indices follow the layout built in velroLixToolWindow.$$$setupUI$$$
                        JPanel panel = (JPanel) content.getComponent();
                        // Index 1 is the scroll pane because the button panel was added to the
                        // root panel first.
                        JScrollPane jsp = (JScrollPane) panel.getComponent(1);
                        JViewport jvp = (JViewport) jsp.getComponent(0);
                        JTextArea ta = (JTextArea) jvp.getComponent(0);
                        ta.setText(message);
                        ta.setEditable(false);

                        JPanel keyPanel = (JPanel) panel.getComponent(0);
                        // Indices follow the order the buttons were added (sign-in, contact, copy,
                        // continue), not their grid columns, where copy is column 1 and continue
                        // column 2.
                        JButton copyButton = (JButton) keyPanel.getComponent(2);
                        copyButton.setEnabled(enableCopy);
                        JButton contButton = (JButton) keyPanel.getComponent(3);
                        contButton.setEnabled(enableCont);
                        // validate and repaint make the new text and enabled states show without
                        // waiting for another layout pass.
                        panel.validate();
                        panel.repaint();
                    }
                }
            }
        });
    }
}
