/*
 * Holds the process-wide Application in one static instance; setApplication returns that same
 * instance so a call can be chained.
 */
package app.core;

import android.app.Application;

/**
 * APP信息
 */
public class AppContext {
    public static AppContext instance = new AppContext();
    public Application application;

    public static synchronized AppContext getInstance() {
        return instance;
    }

    public AppContext setApplication(Application application) {
        this.application = application;
        return this;
    }
}
