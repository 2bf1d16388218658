package jedi.cabbagesdk.module.view;

import garmevik.jedigames.platform.GarmeVikWebView;
import jedi.cabbagesdk.module.CabbageSDK;

/**
 * The backend's web pay page (extra "url"), as the platform's pay page. The page ends on
 * cabbage://pay_result?code=..&order_no=.., whose code reaches the game through
 * CabbageSDK.doCpPayCallback; leaving with back cancels.
 */
public class CabbageWebView extends GarmeVikWebView {

    @Override
    protected String resultScheme() {
        return "cabbage";
    }

    @Override
    protected void deliver(int code, String info) {
        CabbageSDK.getsInst().doCpPayCallback(code, info);
    }
}
