package com.intellij.openapi.actionSystem;

/** Stand-in for IntelliJ IDEA's AnAction: a menu action, updated before its menu shows. */
public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) {
    }
}
