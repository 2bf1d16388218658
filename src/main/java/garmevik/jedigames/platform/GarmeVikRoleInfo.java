package garmevik.jedigames.platform;

/**
 * The game's role, as the game submits it.
 */
public class GarmeVikRoleInfo {
    public String cpServerId;
    public String cpUid;
    public String cpUserLevel;
    public int cpVip;
    public String cpUserName;
}
