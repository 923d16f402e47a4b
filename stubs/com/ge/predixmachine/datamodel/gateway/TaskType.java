// Stand-in for the container's data model: what a package task does.
package com.ge.predixmachine.datamodel.gateway;

public enum TaskType { INSTALL }
