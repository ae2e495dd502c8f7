/*
 * Runs when a project opens and looks up a stored credential in the IDE password safe. If one
 * exists, its password string is passed to the token call. Otherwise the tool window is shown with
 * a request to authenticate, with copy and continue disabled. Any exception is printed and does
 * not stop the activity from returning.
 */
package com.velrolix;

import com.velrolix.utils.velroLixAPI;
import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

public class startCodi implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project){
        try{
            String token = "";
            PasswordSafe ps = PasswordSafe.getInstance();
            // The service name is generated from "VelroLix" with key "VelroLix"; null means nothing
            // is stored.
            Credentials cd = ps.get(createCredentialAttributes("VelroLix"));
            if(cd != null) {
                token = cd.getPasswordAsString();
                // The boolean result of the call is not used here.
                velroLixAPI.getTokenFromCodi(project, token);
            }
            else{
                String message = "Please authenticate your device to start using the VelroLix plugin.";
                BottomPanel.update(project,message,true,false,false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private CredentialAttributes createCredentialAttributes(String key) {
        // Only a service name is given to the attributes; no user name is set.
        return new CredentialAttributes(CredentialAttributesKt.generateServiceName("VelroLix", key));
    }
}
