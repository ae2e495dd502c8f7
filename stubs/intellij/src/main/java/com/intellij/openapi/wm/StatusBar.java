package com.intellij.openapi.wm;

import javax.swing.JLabel;

/** Stand-in for IntelliJ IDEA's StatusBar: the line at the foot of the project window. */
public class StatusBar extends JLabel {
    public void setInfo(String text) {
        setText(text);
    }

    public String getInfo() {
        return getText();
    }
}
