// Stand-in for the container's API.
package com.ge.dspmicro.device.api.frameworkpkg;

import com.ge.predixmachine.datamodel.gateway.TaskType;
import com.ge.predixmachine.datamodel.packagecomm.EdgePackage;
import java.nio.file.Path;

public interface IPackageHandler {
    String getHandlerName();
    Path getInstallPath();
    void packageAvailable(Path packageName, EdgePackage edgePackage, TaskType taskType);
}
