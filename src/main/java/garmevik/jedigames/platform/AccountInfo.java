package garmevik.jedigames.platform;

/**
 * A saved account in the login dialog's dropdown.
 */
public class AccountInfo {
    public final String account;
    public final String pwd;
    public final String lastLoginTime;

    public AccountInfo(String account, String pwd, String lastLoginTime) {
        this.account = account;
        this.pwd = pwd;
        this.lastLoginTime = lastLoginTime;
    }
}
