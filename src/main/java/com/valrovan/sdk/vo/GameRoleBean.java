/*
 * Holds a role's fields as strings, filled by the game and passed to setRoleData. VivoPlatformTest
 * shows that the vivo platform reports a role only when its type is "3" and passes server_name on
 * as the service area name.
 */
package com.valrovan.sdk.vo;

/** The game's role, as the game reports it through setRoleData. */
public class GameRoleBean {
    /**
     * Role type as a string code; per the tests, only "3" is reported to vivo.
     */
    private String type;
    private String roleid;
    private String level;
    private String rolename;
    /**
     * Underscored field names carry into the getters and setters, such as getServer_id.
     */
    private String server_id;
    private String server_name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
