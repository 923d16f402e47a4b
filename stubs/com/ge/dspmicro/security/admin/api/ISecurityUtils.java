// Stand-in for the container's API.
package com.ge.dspmicro.security.admin.api;

public interface ISecurityUtils {
    void bindConfigurationToBundle(String pid, String location);
}
