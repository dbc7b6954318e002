package com.velsarel.eschoolsolution.testing;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, also loading sun.bob.* (the calendar view stand-in in stubs/java, in the
 * package the app imports) inside the sandbox: Robolectric never acquires sun.* by default, and the
 * view must see the sandbox's android classes.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration c = super.createClassLoaderConfig(method);
        try {
            return new InstrumentationConfiguration(c.classNameTranslations(), field(c, "interceptedMethods"),
                    field(c, "instrumentedPackages"), field(c, "instrumentedClasses"),
                    field(c, "classesToNotAcquire"), field(c, "packagesToNotAcquire"),
                    field(c, "classesToNotInstrument"), field(c, "packagesToNotInstrument"),
                    field(c, "classesToNotInstrumentRegex")) {
                @Override
                public boolean shouldAcquire(String name) {
                    return name.startsWith("sun.bob.") || super.shouldAcquire(name);
                }

                // Robolectric reuses a sandbox whose configuration is equal; the plain one (built
                // for another test class first) would not load sun.bob.* inside the sandbox.
                @Override
                public boolean equals(Object o) {
                    return o != null && o.getClass() == getClass() && super.equals(o);
                }

                @Override
                public int hashCode() {
                    return 31 * super.hashCode() + 7;
                }
            };
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(InstrumentationConfiguration c, String name) throws ReflectiveOperationException {
        Field f = InstrumentationConfiguration.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(c);
    }
}
