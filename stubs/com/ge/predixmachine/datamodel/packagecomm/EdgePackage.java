// Stand-in for the container's data model: a package handed to a handler.
package com.ge.predixmachine.datamodel.packagecomm;

public class EdgePackage {}
