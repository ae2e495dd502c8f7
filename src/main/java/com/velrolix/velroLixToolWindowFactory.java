/*
 * Creates the tool window content for a project. A new window object is given the current shared
 * message and copy flag, and its panel is added as a content tab titled "Codi".
 */
package com.velrolix;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import org.jetbrains.annotations.NotNull;

public class velroLixToolWindowFactory implements ToolWindowFactory {
    /**
     * Static, so setParam on any instance, such as the one BottomPanel creates, changes what every
     * later createToolWindowContent uses.
     */
    static String message = "Codi is chilling while you code!";
    static boolean enableCopy = false;

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        velroLixToolWindow myToolWindow = new velroLixToolWindow(toolWindow, project);
        myToolWindow.setValues(project, message, enableCopy);

        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        Content content = contentFactory.createContent(myToolWindow.getContent(), "Codi", true);
        toolWindow.getContentManager().addContent(content);
    }

    void setParam(String text, boolean enableCopy){
        this.message = text;
        this.enableCopy = enableCopy;
    }
}
