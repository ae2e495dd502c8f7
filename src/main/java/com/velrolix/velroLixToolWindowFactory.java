package com.velrolix;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import org.jetbrains.annotations.NotNull;

public class velroLixToolWindowFactory implements ToolWindowFactory {
    /**
     * Static so values set through any instance, such as the short-lived one in BottomPanel, reach
     * the instance that builds the content.
     */
    static String message = "Codi is chilling while you code!";
    static boolean enableCopy = false;

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // Each parameter is checked even though it is annotated @NotNull. A null one throws
        // IllegalArgumentException naming it.
        if (project == null) $$$reportNull$$$0(0);

        if (toolWindow == null) $$$reportNull$$$0(1);
        velroLixToolWindow myToolWindow = new velroLixToolWindow(toolWindow, project);
        myToolWindow.setValues(project, message, enableCopy);

        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        // Display name "Codi"; the last argument makes the content lockable.
        Content content = contentFactory.createContent(myToolWindow.getContent(), "Codi", true);
        toolWindow.getContentManager().addContent(content);
    }

    void setParam(String text, boolean enableCopy){
        this.message = text;
        this.enableCopy = enableCopy;
    }

    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        // Index 1 reports toolWindow, and any other index reports project.
        switch (index) {
            case 1:
                args[0] = "toolWindow";
                break;
            default:
                args[0] = "project";
                break;
        }
        args[1] = "com/velrolix/velroLixToolWindowFactory";
        args[2] = "createToolWindowContent";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
