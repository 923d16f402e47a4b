// Stand-in for the container's API: hands on to bnd's Configurable.
package com.ge.dspmicro.security.metatype;

import aQute.bnd.annotation.metatype.Configurable;
import java.util.Dictionary;

public class MetaConfigurable {
    // Nothing in the caller tells what the flag selects: it is kept in the signature and not used.
    public static <T> T createConfigurable(Class<T> type, Dictionary<String, Object> properties, boolean flag) {
        return Configurable.createConfigurable(type, properties);
    }
}
