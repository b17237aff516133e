/*
 * Plain stand-in for the Cocos2d-x engine: it loads the native library that the activity's
 * android.app.lib_name meta-data names, and shows a solid view in place of the GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle metaData = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        View glView = new View(this);
        glView.setBackgroundColor(Color.rgb(30, 60, 110));
        setContentView(glView);
    }
}
