/*
 * Calls the game makes into the SDK: login, logout, pay from a Bundle, role events, exit and a
 * Bitmap.
 */
package jedi.cabbagesdk.module;

import android.graphics.Bitmap;
import android.os.Bundle;

import jedi.cabbagesdk.module.model.CabbageSDKACHV;

/**
 * What the game asks of the SDK.
 */
public interface BaseCabbageSDK {
    void login();

    void pay(Bundle bundle);

    void submitACHV(CabbageSDKACHV achievements);

    void exitApp();

    void logout();

    void startCpaturer(Bitmap bitmap);
}
