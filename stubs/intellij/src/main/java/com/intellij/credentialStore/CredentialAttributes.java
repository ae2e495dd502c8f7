package com.intellij.credentialStore;

/** Stand-in for IntelliJ IDEA's CredentialAttributes: the service name that credentials are kept under. */
public class CredentialAttributes {
    private final String serviceName;

    public CredentialAttributes(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
