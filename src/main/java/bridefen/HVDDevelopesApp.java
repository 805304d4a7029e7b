/*
 * Application subclass that creates one AppOpenManager per process, in onCreate, and keeps it in a
 * public field so other code can reach it.
 */
package bridefen;

import android.app.Application;

import pellemex.ridpho.togrid.AppOpenManager;

/**
 * The application: its AppOpenManager shows an app-open ad whenever the process comes to the
 * foreground.
 */
public class HVDDevelopesApp extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
