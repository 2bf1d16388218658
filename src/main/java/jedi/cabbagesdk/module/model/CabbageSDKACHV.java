/*
 * Holds one submitted role event in private fields, each with one getter and one setter. There are
 * no checks, and unset fields keep Java's defaults: null for strings and 0 for ints.
 * BaseCabbageSDK.submitACHV takes it.
 */
package jedi.cabbagesdk.module.model;

/**
 * A role event the game submits: data type 1 create role, 2 role login, 3 level up, 4 currency
 * change, 5 logout.
 */
public class CabbageSDKACHV {
    private String roleId;
    private String roleName;
    private String serverID;
    private String serverName;
    private String roleCTime;
    private String roleLevelMTime;
    private String openUID;
    /**
     * The level is an int, while the role, server and both time fields are strings whose format
     * this class never checks.
     */
    private int level;
    /**
     * Left unset, this stays 0, which is none of the kinds 1 to 5 listed above, so callers must
     * set it.
     */
    private int dataType;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleCTime() { return roleCTime; }
    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
    public String getRoleLevelMTime() { return roleLevelMTime; }
    public void setRoleLevelMTime(String roleLevelMTime) { this.roleLevelMTime = roleLevelMTime; }
    public String getOpenUID() { return openUID; }
    public void setOpenUID(String openUID) { this.openUID = openUID; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
}
