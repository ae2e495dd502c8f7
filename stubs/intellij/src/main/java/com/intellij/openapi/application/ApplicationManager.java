package com.intellij.openapi.application;

/** Stand-in for IntelliJ IDEA's ApplicationManager: the one running application. */
public class ApplicationManager {
    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }
}
