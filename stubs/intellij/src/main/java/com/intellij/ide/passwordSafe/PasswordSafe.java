package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Stand-in for IntelliJ IDEA's PasswordSafe: keeps credentials in a properties file, at the path of the
 * password.safe system property (by default under the user's home), so they last to the next start.
 */
public class PasswordSafe {
    private final Path file = Path.of(System.getProperty("password.safe",
            System.getProperty("user.home") + "/.standin-idea/password-safe.properties"));

    /**
     * A new instance on every call, which rereads password.safe; IntelliJ IDEA returns its single
     * application service.
     */
    public static PasswordSafe getInstance() {
        return new PasswordSafe();
    }

    /** Null when nothing is kept under that name. */
    public Credentials get(CredentialAttributes attributes) {
        Properties kept = load();
        String password = kept.getProperty(attributes.getServiceName() + ".password");
        return password == null ? null : new Credentials(kept.getProperty(attributes.getServiceName() + ".user"), password);
    }

    /**
     * Null credentials throw here, while IntelliJ IDEA removes the entry.
     */
    public void set(CredentialAttributes attributes, Credentials credentials) {
        Properties kept = load();
        kept.setProperty(attributes.getServiceName() + ".user", credentials.getUserName());
        kept.setProperty(attributes.getServiceName() + ".password", credentials.getPasswordAsString());
        try {
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file)) {
                kept.store(out, "Stand-in IDE password safe");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Properties load() {
        Properties kept = new Properties();
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                kept.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return kept;
    }
}
