/*
 * Integration tests that start the host container with the built bundle for each test, configure
 * handlers through Configuration Admin and check that the published IPackageHandler service
 * follows those configurations. The first test checks three things: relative install paths resolve
 * against the working directory, an update changes the install path seen through the service
 * object already obtained, and deleting the configuration withdraws the service. The second test
 * checks that the localization file has a text for every localized metatype key.
 */
package com.ge.dspmicro.packagehandler.impl;

import static com.ge.dspmicro.packagehandler.impl.PackageHandler.*;
import static org.junit.Assert.*;

import com.ge.dspmicro.device.api.frameworkpkg.IPackageHandler;
import com.ge.predixmachine.datamodel.gateway.TaskType;
import host.Container;
import java.nio.file.*;
import java.util.*;
import org.junit.*;

public class PackageHandlerIT {
    Container container = new Container();

    @Before
    public void start() throws Exception {
        container.start();
    }

    @After
    public void stop() throws Exception {
        container.stop();
    }

    @Test
    public void handlersFollowConfigurations() throws Exception {
        var handler = container.handler(Map.of(HANDLER_NAME, "h1", INSTALLATIONS_PATH, "pkgs"));
        assertEquals(Paths.get("pkgs").toAbsolutePath(), handler.getInstallPath());
        // Takes the first listed configuration, expecting the one just created for h1; its bundle
        // location must be bound to the tested bundle.
        var configuration = container.admin.listConfigurations(null)[0];
        assertEquals(container.bundle.getLocation(), configuration.getBundleLocation());
        handler.packageAvailable(Paths.get("in/a.zip"), null, TaskType.INSTALL);
        assertTrue(Files.readString(Paths.get("target/handler.log")).contains("type INSTALL with name a.zip received for handler h1"));
        configuration.update(new Hashtable<>(Map.of(HANDLER_NAME, "h2", INSTALLATIONS_PATH, "/pkgs")));
        // Configuration updates are delivered asynchronously, so the test polls for roughly five
        // seconds instead of asserting at once.
        assertTrue(Container.until(() -> Paths.get("/pkgs").equals(handler.getInstallPath())));
        configuration.delete();
        assertTrue(Container.until(() -> container.context.getServiceReference(IPackageHandler.class) == null));
        // A configuration without INSTALLATIONS_PATH must not produce a service, so handler times
        // out and returns null.
        assertNull(container.handler(Map.of(HANDLER_NAME, "h3")));
    }

    @Test
    public void metatypeKeysAreLocalized() throws Exception {
        var texts = new Properties();
        texts.load(container.bundle.getEntry("OSGI-INF/l10n/bundle.properties").openStream());
        // The pattern captures the text after a quote and percent sign up to the next quote, so
        // "%name" yields the key name to look up.
        new Scanner(container.bundle.getEntry("OSGI-INF/metatype/" + SERVICE_PID + ".xml").openStream())
            .findAll("\"%([^\"]+)").forEach(key -> assertNotNull(texts.getProperty(key.group(1))));
    }
}
