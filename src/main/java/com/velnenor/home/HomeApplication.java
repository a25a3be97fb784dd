package com.velnenor.home;

import android.app.Application;
import android.content.Context;

import com.velnenor.home.desktop.DesktopModel;
import com.velnenor.home.resources.ResourceManager;

import java.util.Arrays;
import java.util.List;

/**
 * The Home application. It owns the resource manager and the desktop models, one for each
 * desktop mode.
 */
public class HomeApplication extends Application {

    private ResourceManager mResourceManager;

    private List<DesktopModel> mDesktopModels;

    @Override
    public void onCreate() {
        super.onCreate();
        mDesktopModels = Arrays.asList(new DesktopModel(true), new DesktopModel(false));
    }

    /**
     * @param context Any context of this application.
     * @return the application's resource manager.
     */
    public static ResourceManager getResourceManager(Context context) {
        HomeApplication app = (HomeApplication) context.getApplicationContext();
        if (app.mResourceManager == null) {
            app.mResourceManager = new ResourceManager(app);
        }
        return app.mResourceManager;
    }

    /**
     * @return the desktop models, the automatic one first.
     */
    public List<DesktopModel> getDesktopModels() {
        return mDesktopModels;
    }
}
