/*
 * Every public call goes through post, which turns name-value pairs into one JSON body with the
 * IDE type and sends it with the API key and, when globals holds one, a bearer token. post then
 * unwraps the reply's result field. A non-200 status comes back as null, so callers can tell a
 * refusal from a network failure, which arrives as an exception. getTokenFromCodi is the one call
 * that changes state: it stores the token in globals and the device id in the password safe.
 */
package com.velrolix.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Client for Codi's web service, at the address of the codi.url system property: each call posts its fields as JSON
 * and returns the reply text, or null when the service refuses. A service that can't be reached throws.
 */
public class velroLixAPI {
    private static final Gson gson = new Gson();
    private static final HttpClient client = HttpClient.newHttpClient();

    /**
     * True once the device has signed in: its token is set in globals, and its id is stored where startCodi looks
     * for it at the next start.
     */
    public static boolean getTokenFromCodi(Project project, String deviceId) throws IOException, InterruptedException {
        // A refusal returns false before anything is stored, so globals and the password safe keep
        // what they held.
        String token = post("/token", "deviceId", deviceId);
        if (token == null) {
            return false;
        }
        globals.setToken(token);
        PasswordSafe.getInstance().set(new CredentialAttributes(CredentialAttributesKt.generateServiceName("VelroLix", "VelroLix")),
                new Credentials("VelroLix", deviceId));
        return true;
    }

    /** An answer to the query; with the text generated so far, more of that answer. */
    public static String getSyntax(Project project, String query, String generated, String context, String extension) throws IOException, InterruptedException {
        return post("/syntax", "query", query, "generated", generated, "context", context, "extension", extension);
    }

    /** The code that follows the context, from the column of its last line, with its escape sequences as literal text. */
    public static String getCompletion(Project project, String context, String query, String generated, String extension, int column) throws IOException, InterruptedException {
        // Gson turns the int column into a JSON number and a null string into JSON null; column
        // 28, for example, is sent as 28, not "28".
        return post("/completion", "context", context, "query", query, "generated", generated, "extension", extension, "column", column);
    }

    public static String getDocStringAPI(Project project, String query, String extension) throws IOException, InterruptedException {
        return post("/docstring", "query", query, "extension", extension);
    }

    public static String getCodeExplanation(Project project, String query, String extension, String info) throws IOException, InterruptedException {
        return post("/explain", "query", query, "extension", extension, "info", info);
    }

    public static String getRefactoredCode(Project project, String query, String generated, String context, String extension, String info) throws IOException, InterruptedException {
        return post("/refactor", "query", query, "generated", generated, "context", context, "extension", extension, "info", info);
    }

    public static String getRegexExplanation(Project project, String query) throws IOException, InterruptedException {
        return post("/regex", "query", query);
    }

    /** Fields come in name, value pairs. */
    private static String post(String path, Object... fields) throws IOException, InterruptedException {
        JsonObject body = new JsonObject();
        // Added first, so a pair named ideType would replace it.
        body.addProperty("ideType", globals.ideType);
        for (int i = 0; i < fields.length; i += 2) {
            body.add((String) fields[i], gson.toJsonTree(fields[i + 1]));
        }
        // codi.url is read on every call, so changing the property redirects the next request; the
        // path is appended as is. globals.AuthToken must not be null, because the builder rejects
        // a null header value.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(System.getProperty("codi.url", "https://api.codeassist.example") + path))
                .header("Content-Type", "application/json")
                .header("x-api-key", globals.AuthToken)
                .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(body)));
        // Before sign-in there is no bearer token, and the header is left out.
        if (globals.jwtToken != null) {
            request.header("Authorization", "Bearer " + globals.jwtToken);
        }
        // Blocks the calling thread until the whole reply is read; a refused connection throws
        // IOException here.
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        // Any other status, 401 and 404 included, becomes null.
        if (response.statusCode() != 200) {
            return null;
        }
        // A 200 reply whose JSON has no result field throws rather than returning null.
        return gson.fromJson(response.body(), JsonObject.class).get("result").getAsString();
    }
}
