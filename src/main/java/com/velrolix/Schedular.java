/*
 * Polls for device authentication on a background Timer that each instance creates and starts
 * itself in its constructor. It runs every 5 seconds after a 5-second delay, and stops once the
 * token call returns true or throws, or once the time window has passed.
 */
package com.velrolix;

import com.velrolix.utils.velroLixAPI;
import com.intellij.openapi.project.Project;

import java.util.Timer;
import java.util.TimerTask;

public class Schedular extends TimerTask {

    private String uniqueID;
    private long start;
    private long end;
    private Project project;
    Timer t = new Timer();

    public Schedular(String uniqueID, Project projectObject) {
        this.uniqueID = uniqueID;
        project = projectObject;
        start = System.currentTimeMillis();
        // 3 * 60 * 1000 = 180000 ms, so polling ends about three minutes after construction.
        end = start + 3 * 60 * 1000;
        t.scheduleAtFixedRate(this, 5000, 5000);
    }

    @Override
    public void run() {
        if(System.currentTimeMillis() > end){
            // Cancelling stops later runs but not this one, so the poll below still happens once
            // more.
            t.cancel();
            t.purge();
        }
        boolean token = false;
        try {
            token = velroLixAPI.getTokenFromCodi(project, this.uniqueID);
        } catch (Exception e) {
            t.cancel();
            t.purge();
            e.printStackTrace();
        }
        if(token) {
            // run executes on the Timer thread; update moves the UI work to the event dispatch
            // thread.
            BottomPanel.update(project, "Your device is now authenticated", true, false, false);
            t.cancel();
            t.purge();
        }
    }
}
