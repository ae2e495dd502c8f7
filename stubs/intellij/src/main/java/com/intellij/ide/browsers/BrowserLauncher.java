package com.intellij.ide.browsers;

/** Stand-in for IntelliJ IDEA's BrowserLauncher: drives no browser, but prints the address and keeps the last one. */
public class BrowserLauncher {
    public static volatile String lastOpened;

    /**
     * Gives a new launcher on every call, unlike IntelliJ IDEA, which returns its single
     * application service.
     */
    public static BrowserLauncher getInstance() {
        return new BrowserLauncherAppless();
    }

    public void open(String url) {
        lastOpened = url;
        System.out.println("Open in browser: " + url);
    }
}
