/*
 * Serves as the InvocationHandler behind a reflection proxy for a
 * FeatureFlagHolderBoundaryInterface delegate. Each proxied call is looked up again by
 * declaring-class name, method name and parameter types in the delegate's class loader, so the
 * interface can come from a different loader than the delegate.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.FeatureFlagHolderBoundaryInterface;

public final class FeatureFlagProxyHandler implements InvocationHandler {
    public final FeatureFlagHolderBoundaryInterface delegate;

    public FeatureFlagProxyHandler(FeatureFlagHolderBoundaryInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object obj) {
        // Another handler is unwrapped to its delegate, so two handlers over equal delegates
        // compare equal, and null is never equal.
        if (obj != null) {
            if (obj instanceof FeatureFlagProxyHandler) {
                obj = ((FeatureFlagProxyHandler) obj).delegate;
            }
            if (this.delegate.equals(obj)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    // Forwards the call to the same-named method on the delegate, resolved through the delegate's class loader
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return Class.forName(method.getDeclaringClass().getName(), true, delegate.getClass().getClassLoader()).getDeclaredMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Rethrows the delegate's own exception instead of the reflective wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            ReflectionErrors.report("Reflection failed for method ", method, e);
            return null;
        }
    }
}
