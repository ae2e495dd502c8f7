package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.nio.file.Files;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for IntelliJ IDEA, the host that loads the plug-in: `StandInIde FILE` opens one project window with an
 * editor on FILE, a menu of the actions that META-INF/plugin.xml on the class path declares, its tool windows at the
 * bottom and a status bar, then runs its postStartupActivity classes.
 */
public class StandInIde {
    public static void main(String[] args) throws Exception {
        open(new File(args[0]));
    }

    public static Project open(File file) throws Exception {
        Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInIde.class.getResourceAsStream("/META-INF/plugin.xml")).getDocumentElement();
        Project project = new Project();
        JTextArea area = new JTextArea(Files.readString(file.toPath()), 25, 100);
        project.editor = new Editor(area, new VirtualFile(file.getAbsolutePath()));
        project.statusBar = new StatusBar();

        JMenu menu = new JMenu("Codi");
        NodeList actions = plugin.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element declared = (Element) actions.item(i);
            AnAction action = (AnAction) newInstance(declared.getAttribute("class"));
            JMenuItem item = menu.add(new JMenuItem(declared.getAttribute("text"), icon(declared.getAttribute("icon"))));
            menu.addChangeListener(change -> {
                if (menu.isSelected()) {
                    AnActionEvent event = new AnActionEvent(project, project.editor);
                    action.update(event);
                    // Both enabled and visible follow isEnabledAndVisible, so an action that
                    // IntelliJ IDEA would show greyed out is hidden here.
                    item.setEnabled(event.getPresentation().isEnabledAndVisible());
                    item.setVisible(event.getPresentation().isEnabledAndVisible());
                }
            });
            item.addActionListener(click -> action.actionPerformed(new AnActionEvent(project, project.editor)));
        }

        JPanel bottom = new JPanel();
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
        JPanel stripe = new JPanel(new FlowLayout(FlowLayout.LEFT));
        NodeList toolWindows = plugin.getElementsByTagName("toolWindow");
        for (int i = 0; i < toolWindows.getLength(); i++) {
            Element declared = (Element) toolWindows.item(i);
            ToolWindow window = new ToolWindow(project, (ToolWindowFactory) newInstance(declared.getAttribute("factoryClass")));
            project.toolWindows.put(declared.getAttribute("id"), window);
            bottom.add(window.component);
            JButton button = new JButton(declared.getAttribute("id"), icon(declared.getAttribute("icon")));
            button.addActionListener(click -> window.show());
            stripe.add(button);
        }
        stripe.add(Box.createHorizontalStrut(40));
        stripe.add(project.statusBar);
        bottom.add(stripe);

        JFrame frame = new JFrame(file.getName() + " - Stand-in IDE");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setJMenuBar(new JMenuBar());
        frame.getJMenuBar().add(menu);
        frame.add(new JScrollPane(area), BorderLayout.CENTER);
        frame.add(bottom, BorderLayout.SOUTH);
        frame.setSize(1000, 700);
        frame.setVisible(true);

        // Activities run on the calling thread before open returns, unlike IntelliJ IDEA, which
        // runs them after the project has opened.
        NodeList activities = plugin.getElementsByTagName("postStartupActivity");
        for (int i = 0; i < activities.getLength(); i++) {
            ((StartupActivity) newInstance(((Element) activities.item(i)).getAttribute("implementation"))).runActivity(project);
        }
        return project;
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** An icon attribute names a static field, as in icons.SdkIcons.codi_icon. */
    private static Icon icon(String field) throws ReflectiveOperationException {
        int dot = field.lastIndexOf('.');
        return (Icon) Class.forName(field.substring(0, dot)).getField(field.substring(dot + 1)).get(null);
    }
}
