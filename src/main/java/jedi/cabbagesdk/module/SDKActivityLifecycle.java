/*
 * Mirrors the game activity's lifecycle callbacks so the SDK can follow them. onCreate also passes
 * permission names, and the last two methods forward intents and activity results.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * The game activity's lifecycle, handed on to the SDK.
 */
public interface SDKActivityLifecycle {
    void onCreate(Activity activity, List<String> permissions);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
