package com.jaltarix;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import rxhttp.wrapper.param.RxHttp;

/**
 * The application: starts the helpers the screens rely on and points requests at the app server.
 */
public class App extends Application {

    private static App instance;

    public static Application getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        RxHttp.setDomain(getString(R.string.api_base));
    }
}
