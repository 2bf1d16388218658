/*
 * Stand-in for the CTCC one-click login SDK (not served by any registry): the listener that CtAuth
 * answers through with a JSON string.
 */
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
