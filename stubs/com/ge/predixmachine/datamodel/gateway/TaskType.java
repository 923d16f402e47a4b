// Stand-in for the container's API.
package com.ge.predixmachine.datamodel.gateway;

public enum TaskType { INSTALL }
