// Stand-in for the container's API.
package com.ge.predixmachine.datamodel.packagecomm;

public class EdgePackage {}
