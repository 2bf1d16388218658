package garmevik.jedigames.platform;

/**
 * The game's pay callback; code 0 is a paid order.
 */
public interface GarmeVikPayCallback {
    void callback(int code, String info);
}
