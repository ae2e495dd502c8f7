package com.intellij.openapi.actionSystem;

/** Stand-in for IntelliJ IDEA's Presentation: whether an action's menu item is enabled and shown. */
public class Presentation {
    private boolean enabledAndVisible = true;

    public void setEnabledAndVisible(boolean enabledAndVisible) {
        this.enabledAndVisible = enabledAndVisible;
    }

    public boolean isEnabledAndVisible() {
        return enabledAndVisible;
    }
}
