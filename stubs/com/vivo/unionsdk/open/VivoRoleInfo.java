/* Stand-in for vivo's union SDK; see README. */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    private final String roleId;
    private final String serviceAreaName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        this.roleId = roleId;
        this.serviceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }
}
