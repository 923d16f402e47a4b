// Stand-in for the container: Felix with SCR and Configuration Admin, running the bundle.
package host;

import com.ge.dspmicro.device.api.frameworkpkg.IPackageHandler;
import com.ge.dspmicro.security.admin.api.ISecurityUtils;
import com.ge.predixmachine.datamodel.gateway.TaskType;
import com.ge.predixmachine.datamodel.packagecomm.EdgePackage;
import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.apache.felix.framework.Felix;
import org.osgi.framework.*;
import org.osgi.service.cm.ConfigurationAdmin;

public class Container {
    Felix framework;
    public BundleContext context;
    public Bundle bundle;
    public ConfigurationAdmin admin;

    public void start() throws Exception {
        framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE_CLEAN, "onFirstInit",
            Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.slf4j;version=1.7,aQute.bnd.annotation.metatype;version=1.45,"
            + "org.osgi.service.cm;version=1.6,com.ge.dspmicro.device.api.frameworkpkg,com.ge.dspmicro.security.admin.api,"
            + "com.ge.dspmicro.security.metatype,com.ge.predixmachine.datamodel.gateway,com.ge.predixmachine.datamodel.packagecomm"));
        framework.start();
        context = framework.getBundleContext();
        context.registerService(ISecurityUtils.class, (pid, location) -> {
            try {
                admin.getConfiguration(pid, null).setBundleLocation(location);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, null);
        for (File jar : new File("target/dependency").listFiles()) {
            context.installBundle(jar.toURI().toString()).start();
        }
        bundle = context.installBundle("file:target/packagehandler-1.0.0.jar");
        bundle.start();
        admin = context.getService(context.getServiceReference(ConfigurationAdmin.class));
    }

    public void stop() throws Exception {
        framework.stop();
        framework.waitForStop(0);
    }

    public static boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    public IPackageHandler handler(Map<String, ?> settings) throws Exception {
        admin.createFactoryConfiguration("com.ge.dspmicro.packagehandler", null).update(new Hashtable<>(settings));
        return until(() -> context.getServiceReference(IPackageHandler.class) != null)
            ? context.getService(context.getServiceReference(IPackageHandler.class)) : null;
    }

    public static void main(String[] args) throws Exception {
        var settings = new Properties();
        settings.load(new FileReader(args[0]));
        var container = new Container();
        IPackageHandler handler = null;
        try {
            container.start();
            handler = container.handler((Map) settings);
            System.out.println(handler == null ? "No handler" : handler.getHandlerName() + " installs to " + handler.getInstallPath());
            for (int i = 1; handler != null && i < args.length; i++) {
                handler.packageAvailable(new File(args[i]).toPath(), new EdgePackage(), TaskType.INSTALL);
            }
        } finally {
            container.stop();
        }
        System.exit(handler == null ? 1 : 0);
    }
}
