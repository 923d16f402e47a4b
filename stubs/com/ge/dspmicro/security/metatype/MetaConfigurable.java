// Stand-in for the container's API.
package com.ge.dspmicro.security.metatype;

import aQute.bnd.annotation.metatype.Configurable;
import java.util.Dictionary;

public class MetaConfigurable {
    // What the flag selects is unknown: unused.
    public static <T> T createConfigurable(Class<T> type, Dictionary<String, Object> properties, boolean flag) {
        return Configurable.createConfigurable(type, properties);
    }
}
