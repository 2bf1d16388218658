package com.belvino.cabbagesdk.base;

import android.os.Bundle;

/**
 * What the channel tells CabbageSDK: a flag of CabbageBean and its bundle.
 */
public interface CabbageSDKListener {
    void onCallBack(String flag, Bundle bundle);
}
