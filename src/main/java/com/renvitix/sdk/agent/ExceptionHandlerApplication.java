/*
 * Creates an ExceptionHandler when the app process starts, if an SDK config flag is set or the
 * build matches a fixed distro id. When enableExceptionHandlerTest is also "true", it starts a
 * thread that throws, so the new handler receives an uncaught exception.
 */
package com.renvitix.sdk.agent;

import android.content.Context;
import android.util.Log;

import com.renvitix.exceptionhandler.ExceptionHandler;
import com.dallania.sdkbridge.BasePlayerApplication;
import com.dallania.sdkbridge.CustomApplication;
import com.dallania.sdkbridge.config.SdkConfig;

@CustomApplication
public class ExceptionHandlerApplication extends BasePlayerApplication {

    final String enableExceptionHandler = "enableExceptionHandler";
    final String enableExceptionHandlerTest = "enableExceptionHandlerTest";
    ExceptionHandler exceptionHandler = null;

    @Override
    public void onProxyCreate(Context context) {

        // True only when the configured distroId equals this fixed id; such builds get the handler
        // whatever the param says.
        boolean isCharcoalHammer = SdkConfig.getInstance().distroId.equals("1992c702-1d05-47a4-8ae7-d3de7c503543");
        // This local variable shadows the field of the same name, which is why the key is read
        // through this.
        var enableExceptionHandler = SdkConfig.getInstance().preReadParam(this.enableExceptionHandler, BasePlayerApplication.application).equals("true")
            || isCharcoalHammer;

        Log.d("LogHandler", String.format("running enableExceptionHandlerFunc: %b", enableExceptionHandler));

        if (enableExceptionHandler) {
            exceptionHandler = new ExceptionHandler("exceptionHandler", BasePlayerApplication.application);

            String enableTestStr = SdkConfig.getInstance().preReadParam(enableExceptionHandlerTest, BasePlayerApplication.application);
            Log.d("LogHandler","enableTestStr: " + enableTestStr);
            // Throws a test exception on a background thread to verify the handler
            if ("true".equals(enableTestStr)) {
                // The exception is never caught inside the thread, so it goes to the
                // uncaught-exception path.
                var thread = new Thread(() -> {
                    throw new RuntimeException("Test RuntimeException");
                });
                thread.start();
            }
        }
    }

}
