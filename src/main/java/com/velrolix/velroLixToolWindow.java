/*
 * Builds the tool window's Swing content and handles its four buttons. setupUI lays out a root
 * panel with a read-only text area in a scroll pane at the centre and a one-row button bar at the
 * bottom. The constructor gives the instance a random device ID and wires each button. The factory
 * calls setValues and then getContent, which copies the stored message and flags into the widgets.
 * Later BottomPanel updates change the widgets directly and leave these fields untouched.
 */
package com.velrolix;

import com.velrolix.apps.continueGeneration;
import com.velrolix.utils.globals;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.ide.browsers.BrowserLauncherAppless;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Locale;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

public class velroLixToolWindow {

    private JPanel codiToolWindowContent;
    private JTextArea codiTextArea;
    private JButton signInButton;
    private JButton contactUsButton;
    private JPanel buttonPanel;
    private JScrollPane scrollPanel;
    private JButton copyButton;
    private JButton contButton;

    /**
     * Random per instance, so each content built has its own device ID for login and polling.
     */
    private String uniqueID;
    private String message;
    private boolean enableCopy;
    private boolean enableCont;
    /**
     * Set only by setValues, not by the constructor, so sign-in and continue use whatever project
     * was passed there.
     */
    private Project project;

    public velroLixToolWindow(ToolWindow toolWindow, Project project) {
        $$$setupUI$$$();
        this.uniqueID = UUID.randomUUID().toString();
        // Continue starts disabled, and nothing in this class turns it on; only BottomPanel
        // changes the button later.
        this.enableCopy = false;
        this.enableCont = false;
        signInButton.addActionListener((e) -> {
            validateDevice();
        });
        contactUsButton.addActionListener((e) -> {
            contactUs();
        });
        copyButton.addActionListener((e) -> {
            copy();
        });
        contButton.addActionListener((e) -> {
            continueGenerating();
        });

    }
    /**
     * Only stores the values; they reach the widgets when getContent runs, so this call must come
     * first.
     */
    public void setValues(Project project, String message, boolean enableCopy){
        this.project = project;
        this.message = message;
        this.enableCopy = enableCopy;
    }

    public void validateDevice(){
        BrowserLauncher launcher = getBrowserLauncher();
        // Spaces in the OS name become underscores, e.g. os.name "Mac OS X" and os.arch "aarch64"
        // give "Mac_OS_X-aarch64".
        String os = System.getProperty("os.name").replace(" ","_") + "-" + System.getProperty("os.arch");
        launcher.open("https://app.codeassist.example/login?ideType="+ globals.ideType + "&deviceId=" + uniqueID + "&os=" + os);
        // The scheduler polls with the same ID sent as deviceId and starts its own timer when
        // constructed, so no reference is kept and each click starts another poller.
        new Schedular(uniqueID, this.project);
    }

    public void contactUs(){
        BrowserLauncher launcher = getBrowserLauncher();
        launcher.open("https://app.codeassist.example");
    }

    public void copy(){

        // Copies the whole text area contents, not just a selection.
        StringSelection stringSelection = new StringSelection(codiTextArea.getText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    public void continueGenerating(){
        // A new continueGeneration is made on each click and given the stored project.
        continueGeneration cg = new continueGeneration();
        cg.run(this.project);
    }

    public JPanel getContent() {
        copyButton.setEnabled(enableCopy);
        contButton.setEnabled(enableCont);
        codiTextArea.setText(message);
        return codiToolWindowContent;
    }
    /**
     * Uses the IDE's browser service while the application is running and falls back to the
     * standalone launcher otherwise.
     */
    private static BrowserLauncher getBrowserLauncher() {
        return ApplicationManager.getApplication() != null ? BrowserLauncher.getInstance() : new BrowserLauncherAppless();
    }
    /**
     * Child order matters: BottomPanel finds the scroll pane at root index 1 and the copy and
     * continue buttons at button-bar indices 2 and 3, so adding, removing or reordering components
     * here breaks its casts.
     */
    private void $$$setupUI$$$() {
        codiToolWindowContent = new JPanel();
        codiToolWindowContent.setLayout(new BorderLayout(0, 0));
        codiToolWindowContent.setDoubleBuffered(false);
        codiToolWindowContent.setEnabled(true);
        // Requests bold Source Code Pro; if that font fails the letter and digit check, the
        // panel's current font family is used with the bold style.
        Font codiToolWindowContentFont = $$$getFont$$$("Source Code Pro", Font.BOLD, 0, codiToolWindowContent.getFont());
        if (codiToolWindowContentFont != null) codiToolWindowContent.setFont(codiToolWindowContentFont);
        codiToolWindowContent.putClientProperty("html.disable", Boolean.FALSE);
        codiToolWindowContent.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        codiToolWindowContent.add(buttonPanel, BorderLayout.SOUTH);
        signInButton = new JButton();
        signInButton.setText("Authenticate");
        buttonPanel.add(signInButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        contactUsButton = new JButton();
        contactUsButton.setText("Go online");
        buttonPanel.add(contactUsButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        copyButton = new JButton();
        copyButton.setText("Copy");
        buttonPanel.add(copyButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        contButton = new JButton();
        contButton.setText("Continue Generating");
        buttonPanel.add(contButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        scrollPanel = new JScrollPane();
        codiToolWindowContent.add(scrollPanel, BorderLayout.CENTER);
        codiTextArea = new JTextArea();
        codiTextArea.setEditable(false);
        codiTextArea.setText("");
        scrollPanel.setViewportView(codiTextArea);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return codiToolWindowContent;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // Without a current font there is nothing to fall back on, so null is returned and the
        // caller keeps its font.
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // A negative style or size keeps the current one; e.g. Font.BOLD (1) gives bold, while -1
        // would reuse the current style.
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        // Outside macOS the family is resolved through StyleContext, which can supply a font with
        // fallback glyphs; on macOS a plain Font is built.
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

}
