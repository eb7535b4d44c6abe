/*
 * Acts as the process Application and passes its lifecycle on to module applications. In
 * attachBaseContext it scans the app's dex entries for class names containing
 * AgentFinder.packageName and keeps those that carry @CustomApplication. It creates each one
 * through its no-arg constructor as an IApplicationListener and forwards attachBaseContext to it.
 * Create, terminate, low-memory, trim-memory and configuration-change events go to the same list
 * after the super call, while this class's own onProxy methods are empty.
 */
package com.renvitix.sdk.agent;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.bzsuper.sdk.BzApplication;
import com.dallania.sdkbridge.BasePlayerApplication;
import com.dallania.sdkbridge.CustomApplication;
import com.dallania.sdkbridge.IApplicationListener;
import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.util.AgentFinder;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 代理类
 */
public class Game7723Application extends BzApplication implements IApplicationListener {

    /**
     * Built once in attachBaseContext. It may hold null entries for classes that failed to
     * instantiate, so every loop skips nulls.
     */
    private List<IApplicationListener> mApplicationList;

    /**
     * Set in attachBaseContext before scanning; getAllClassNames reads it, so calling that method
     * earlier throws NullPointerException.
     */
    public static Application application;

    public static List<String> getAllClassNames(String pkgName){
        List<String> classNames = new ArrayList<>();
        String path = application.getPackageCodePath();
        try {
            DexFile df = new DexFile(path);
            //遍历找到里面所有的class名字
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                String className = iter.nextElement();
                //对比是否包含目标包名
                if (className.contains(pkgName)) {
                    classNames.add(className);
                }
            }
            df.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return classNames;
    }

    private IApplicationListener newApplicationInstance(String className) {
        if (className == null || className.trim().length() == 0) {
            return null;
        } else {
            try {
                Class<?> clz = Class.forName(className);
                // Needs an accessible no-arg constructor. A class that does not implement
                // IApplicationListener throws ClassCastException, which none of these catch blocks
                // handle.
                return (IApplicationListener) clz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both static references are set before scanning, because getAllClassNames and modules
        // such as ExceptionHandlerApplication read them.
        application = this;
        BasePlayerApplication.application = this;
        // MultiDex is installed before the scan loads classes through Class.forName.
        MultiDex.install(this);

        mApplicationList = initModuleApplication(this);

        for (IApplicationListener app : mApplicationList) {
            if (app != null) {
                app.onProxyAttachBaseContext(base);
            }
        }
    }

    public List<String> getApplicationNames(){
        List<String> applicationList = new ArrayList<>();
        List<String> allClassNames = getAllClassNames(AgentFinder.packageName);
        for (String className:allClassNames) {
            try {
                // Class.forName initialises each matching class, so its static initialisers run
                // during startup.
                Class<?> clazz = Class.forName(className);
                CustomApplication atAnnotation = clazz.getAnnotation(CustomApplication.class);
                if(atAnnotation != null){
                    applicationList.add(clazz.getName());
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return applicationList;
    }

    public List<IApplicationListener> initModuleApplication(Application context) {
        List<IApplicationListener> moduleApps = new ArrayList<>();
        List<String> applicationNames = getApplicationNames();
        for (String applicationName : applicationNames) {
            if(!TextUtils.isEmpty(applicationName)){
                moduleApps.add(newApplicationInstance(applicationName));
            }
        }
        return moduleApps;
    }

    @Override
    public void onProxyCreate(Context base) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 读取sdk配置
        SdkConfig.getInstance().load(this);
        for (IApplicationListener app : mApplicationList) {
            if (app != null) {
                app.onProxyCreate(this);
            }
        }
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationListener app : mApplicationList) {
            if (app != null) {
                app.onProxyTerminate();
            }
        }
    }

    @Override
    public void onProxyLowMemory() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        for (IApplicationListener app : mApplicationList) {
            if (app != null) {
                app.onProxyLowMemory();
            }
        }
    }

    @Override
    public void onProxyTrimMemory(int level) {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        for (IApplicationListener app : mApplicationList) {
            if (app != null) {
                app.onProxyTrimMemory(level);
            }
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (IApplicationListener app : mApplicationList) {
            if (app != null) {
                app.onProxyConfigurationChanged(newConfig);
            }
        }
    }
}
