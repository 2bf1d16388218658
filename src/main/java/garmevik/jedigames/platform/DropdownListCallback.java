/*
 * Receives choose and delete taps from DropdownAdapter's rows.
 */
package garmevik.jedigames.platform;

public interface DropdownListCallback {
    void chooseCallback(String account, String pwd);

    void deleteCallback(String account, int position);
}
