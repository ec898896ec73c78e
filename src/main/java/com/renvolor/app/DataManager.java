/*
 * Holds one process-wide UserDataManager, built lazily from the application instance on first
 * request; the setter can replace it, and setting null makes the next get build a fresh one.
 */
package com.renvolor.app;

import com.renvolor.MainApplication;
import com.renvolor.data.UserDataManager;

public class DataManager {
    
    private static DataManager instance = null;
    private UserDataManager userDataManager = null;
    
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
    
    public UserDataManager getUserDataManager() {
        if (userDataManager == null) {
            userDataManager = new UserDataManager(MainApplication.getInstance());
        }
        return userDataManager;
    }
    
    public void setUserDataManager(UserDataManager userDataManager) {
        this.userDataManager = userDataManager;
    }

}
