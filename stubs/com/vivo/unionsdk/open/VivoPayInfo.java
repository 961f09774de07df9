/* Stand-in for vivo's union SDK; see README. */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    private final Map<String, String> values;

    private VivoPayInfo(Map<String, String> values) {
        this.values = values;
    }

    /** A value by the name of its Builder setter, without "set": get("CpOrderNo"). */
    public String get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, String> values = new HashMap<>();

        private Builder put(String name, String value) {
            values.put(name, value);
            return this;
        }

        public Builder setAppId(String value) { return put("AppId", value); }
        public Builder setCpOrderNo(String value) { return put("CpOrderNo", value); }
        public Builder setExtInfo(String value) { return put("ExtInfo", value); }
        public Builder setNotifyUrl(String value) { return put("NotifyUrl", value); }
        public Builder setOrderAmount(String value) { return put("OrderAmount", value); }
        public Builder setProductDesc(String value) { return put("ProductDesc", value); }
        public Builder setProductName(String value) { return put("ProductName", value); }
        public Builder setBalance(String value) { return put("Balance", value); }
        public Builder setVipLevel(String value) { return put("VipLevel", value); }
        public Builder setRoleLevel(String value) { return put("RoleLevel", value); }
        public Builder setParty(String value) { return put("Party", value); }
        public Builder setRoleId(String value) { return put("RoleId", value); }
        public Builder setRoleName(String value) { return put("RoleName", value); }
        public Builder setServerName(String value) { return put("ServerName", value); }
        public Builder setVivoSignature(String value) { return put("VivoSignature", value); }
        public Builder setExtUid(String value) { return put("ExtUid", value); }

        public VivoPayInfo build() {
            return new VivoPayInfo(new HashMap<>(values));
        }
    }
}
