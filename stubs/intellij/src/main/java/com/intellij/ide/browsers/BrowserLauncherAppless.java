package com.intellij.ide.browsers;

/** Stand-in for IntelliJ IDEA's BrowserLauncherAppless: the launcher used outside a running application. */
public class BrowserLauncherAppless extends BrowserLauncher {
}
