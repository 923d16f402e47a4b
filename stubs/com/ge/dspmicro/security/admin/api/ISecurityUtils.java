// Stand-in for the container's API: its security service.
package com.ge.dspmicro.security.admin.api;

public interface ISecurityUtils {
    void bindConfigurationToBundle(String pid, String location);
}
