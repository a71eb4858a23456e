/*
 * Resolves values, names and classes for an object through a d38 accessor. An object that is
 * already a d38 is used directly; any other goes through Accessors.b().a(object). The typed and
 * named lookups return null for a null object.
 */
package unnamed;

import com.smile.gifmaker.mvps.utils.observable.ObservableReference;
import com.smile.gifshow.annotation.provider.v2.Accessor;
import com.smile.gifshow.annotation.provider.v2.Accessors;

import java.util.Set;

public class ObjectAccessorProvider extends r28 {

    @Override
    public final <T> T a(Object object, Class<T> cls) {
        if (object == null) {
            return null;
        }
        // Only an exact runtime-class match returns the object itself. A subclass or interface
        // passed as cls goes to the accessor lookup instead.
        if (object.getClass() == cls) {
            return (T) object;
        }
        return (T) accessorFor(object).a(cls);
    }

    @Override
    public Set<String> b(Object object) {
        return accessorFor(object).a();
    }

    @Override
    public Set<Class> c(Object object) {
        return accessorFor(object).c();
    }

    public final <F> d38 accessorFor(F target) {
        return target instanceof d38 ? (d38) target : Accessors.b().a(target);
    }

    @Override
    public <T> T a(Object object, String str) {
        if (object == null) {
            return null;
        }
        return (T) accessorFor(object).b(str);
    }

    @Override
    public Set<Object> a(Object obj) {
        Set<Object> set = accessorFor(obj).b();
        // The object itself is taken out of the set before the set is returned.
        set.remove(obj);
        return set;
    }

    @Override
    public <R extends t28> R a(Object object, String str, Class cls) {
        t28 result;
        Accessor accessor;
        if (object == null) {
            return null;
        }
        if (object instanceof d38) {
            accessor = ((d38) object).a(str);
            result = accessor;
        } else {
            accessor = Accessors.b().a(object).a(str);
            result = accessor;
        }
        if (result == null) {
            return null;
        }
        // For ObservableReference, the accessor stores one wrapper around the found value the
        // first time. That stored wrapper is returned on every later call instead of a new one.
        if (cls == ObservableReference.class) {
            if (accessor.a() == null) {
                accessor.a(new ObservableReference(result));
            }
            result = accessor.a();
        }
        return (R) result;
    }
}
