/*
 * OSGi declarative-services component that provides IPackageHandler, with one instance created for
 * each factory configuration it is given. Both activation and later configuration updates run
 * modified. That method ties the configuration PID to this bundle through the security service,
 * reads the handler name and installation path, and resolves a relative path under the data root.
 * The getters return those cached values, and packageAvailable only logs each package it is told
 * about.
 */
package com.ge.dspmicro.packagehandler.impl;

import aQute.bnd.annotation.component.Activate;
import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.ConfigurationPolicy;
import aQute.bnd.annotation.component.Deactivate;
import aQute.bnd.annotation.component.Modified;
import aQute.bnd.annotation.component.Reference;
import aQute.bnd.annotation.metatype.Meta;

import com.ge.dspmicro.device.api.frameworkpkg.IPackageHandler;
import com.ge.dspmicro.security.admin.api.ISecurityUtils;
import com.ge.dspmicro.security.metatype.MetaConfigurable;
import com.ge.predixmachine.datamodel.gateway.TaskType;
import com.ge.predixmachine.datamodel.packagecomm.EdgePackage;

import java.io.File;
import java.nio.file.Path;

import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(
    name = PackageHandler.SERVICE_PID,
    designateFactory = PackageHandler.Configuration.class,
    configurationPolicy = ConfigurationPolicy.require,
    provide = {IPackageHandler.class})
public class PackageHandler implements IPackageHandler {
    public static final String SERVICE_PID = "com.ge.dspmicro.packagehandler";
    
    public static final String HANDLER_NAME = "com.ge.dspmicro.packagehandler.handler.name";
    public static final String INSTALLATIONS_PATH = "com.ge.dspmicro.packagehandler.installations.path";

	// Computed once when the class loads: the predix.data.dir system property if it is set,
	// otherwise the process working directory.
	public static final String DATA_ROOT_FOLDER = System.getProperty( "predix.data.dir" ) == null ? System.getProperty("user.dir") :  System.getProperty("predix.data.dir");
    
    static Logger _logger = LoggerFactory.getLogger(PackageHandler.class);

    private ISecurityUtils securityUtils;

    private Configuration handlerConfigs;
    
    private Path installationsPath;

    @Activate
    public void activate(ComponentContext ctx) {
        // Delegating to modified means the first configuration and later updates are read in
        // exactly the same way.
        modified(ctx);
        
        if(_logger.isDebugEnabled()){
        	_logger.debug(ctx.getBundleContext().getBundle().getSymbolicName() + " Service Started");
        }
    }

    @Modified
    public void modified(ComponentContext ctx) {
        String servicePid = (String) ctx.getProperties().get("service.pid");
        // The PID is bound to this bundle's location before any values are read, so securityUtils
        // must already be set at this point.
        this.securityUtils.bindConfigurationToBundle(servicePid, ctx.getBundleContext().getBundle().getLocation());
        
        // The properties are exposed through the Configuration interface, so handlerName() and
        // installationsPath() return the values stored under the two id constants.
        this.handlerConfigs = MetaConfigurable.createConfigurable(Configuration.class, ctx.getProperties(), true);
        
        this.installationsPath = new File(this.handlerConfigs.installationsPath()).toPath();
        
        // Relative installation paths are resolved against the data root folder
        if (!this.installationsPath.isAbsolute()) {
    		// For example, a data root of /opt/data and a configured value of installs gives
    		// /opt/data/installs, while an absolute /var/pkg is kept as it is.
    		this.installationsPath = new File(DATA_ROOT_FOLDER + File.separator + this.handlerConfigs.installationsPath()).toPath();
    	}
    }

    @Deactivate
    public void deactivate(ComponentContext ctx) {
    	if(_logger.isDebugEnabled()){
        	_logger.debug(ctx.getBundleContext().getBundle().getSymbolicName() + " Service Stopped");
        }
    }
    
    @Override
    public String getHandlerName(){
    	return this.handlerConfigs.handlerName();
    }
    
    @Override
    public Path getInstallPath(){
    	// Returns the path resolved by the most recent call to modified.
    	return this.installationsPath;
    }
    
    @Override
    public void packageAvailable(Path packageName, EdgePackage edgePackage, TaskType taskType){
    	if(_logger.isDebugEnabled()){
    		_logger.debug("New package of type " + taskType + " with name " + packageName.getFileName() + " received for handler " + this.handlerConfigs.handlerName());
    	}
    }

    @Reference
    public void setSecurityUtils(ISecurityUtils securityUtils) {
        this.securityUtils = securityUtils;
    }

    // Clears the reference set by setSecurityUtils when the security service is unbound.
    public void unsetSecurityUtils(ISecurityUtils securityUtilsService) {
        this.securityUtils = null;
    }

    // Metatype definition for the factory configuration; both attributes are marked required, and
    // their ids are the public key constants above.
    @Meta.OCD(name = "%component.name", localization = "OSGI-INF/l10n/bundle")
    interface Configuration {
    	
        @Meta.AD(required = true, id = HANDLER_NAME, description = "%handlerName.description", name = "%handlerName.name")
        public String handlerName();
        
        @Meta.AD(required = true, id = INSTALLATIONS_PATH, description = "%installationsPath.description", name = "%installationsPath.name")
        public String installationsPath();
    }
}
