/*
 * Runs a presenter tree through a fixed lifecycle. create binds views on the root, and bind fills
 * fields from the caller context, then runs the on* hooks before binding the children. unbind
 * reverses this, children first, and destroy unbinds before it releases every disposable and the
 * view binding. The created, bound and destroyed flags keep unbind and destroy from running twice,
 * and a child added late catches up to its parent's state. Field values are matched against key
 * and value entries gathered from the context objects, from maps, and from the fields of plain
 * holders.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's presenters. A presenter is created on a root view (its @BindView fields and
 * @OnClick methods are bound there), then bound to its caller context: the objects handed to
 * bind() fill its unset fields, by name (camelCase field or snake_case key) or else by type.
 * Child presenters follow their parent through create, bind, unbind and destroy.
 */
public class BasePresenter {
    private final List<BasePresenter> children = new ArrayList<>();
    /**
     * disposables live until destroy, while autoDisposes is cleared at every unbind and disposed
     * at destroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable autoDisposes = new CompositeDisposable();
    private BasePresenter parent;
    private View rootView;
    /**
     * Empty rather than null before the first bind, so getContext and the lookups can loop over it
     * without a check.
     */
    private Object[] callerContext = new Object[0];
    private Unbinder unbinder;
    private boolean created;
    private boolean bound;
    private boolean destroyed;

    /**
     * A child added after its parent is created or bound is brought to the same state at once,
     * with the parent's root view and caller context. A child added earlier follows when the
     * parent gets there.
     */
    public BasePresenter add(BasePresenter child) {
        children.add(child);
        child.parent = this;
        if (created && !child.created) {
            child.create(rootView);
        }
        if (bound && !child.bound) {
            child.bind(callerContext);
        }
        return this;
    }

    public void add(Disposable disposable) {
        addDisposable(disposable);
    }

    public void autoDispose(Disposable disposable) {
        addToAutoDisposes(disposable);
    }

    public BasePresenter addPresenter(BasePresenter child) {
        return add(child);
    }

    public BasePresenter attachPresenter(BasePresenter child) {
        return add(child);
    }

    public List<BasePresenter> getChildren() {
        return children;
    }

    public final void create(View view) {
        rootView = view;
        if (view != null) {
            bindViews(view);
        }
        created = true;
        onCreate();
        // The loop runs over a copy, so a child's onCreate may add presenters to this list without
        // a ConcurrentModificationException; children already created are skipped.
        for (BasePresenter child : new ArrayList<>(children)) {
            if (!child.created) {
                child.create(view);
            }
        }
    }

    public final void bindView(View view) {
        create(view);
    }

    public final void bind(Object... contexts) {
        // Binding again runs a full unbind first, so the previous bind's hooks are closed before
        // the new ones start.
        if (bound) {
            unbind();
        }
        callerContext = contexts == null ? new Object[0] : contexts;
        // Injection runs before any hook, so onInit and the later hooks see the injected fields;
        // children are bound last, after this presenter's onBind.
        inject(callerContext);
        bound = true;
        onInit();
        onInitData();
        onViewCreated();
        onAttach();
        onBind();
        for (BasePresenter child : new ArrayList<>(children)) {
            child.bind(callerContext);
        }
    }

    public final void unbind() {
        if (!bound) {
            return;
        }
        // Children unbind before the parent, the reverse of bind, and autoDisposes are cleared
        // before onUnbind runs.
        for (BasePresenter child : new ArrayList<>(children)) {
            child.unbind();
        }
        bound = false;
        autoDisposes.clear();
        onUnbind();
        onDetach();
        onRelease();
        onViewDestroyed();
    }

    public final void destroy() {
        if (destroyed) {
            return;
        }
        // Because destroy unbinds first, the unbind hooks run before onDestroy.
        unbind();
        for (BasePresenter child : new ArrayList<>(children)) {
            child.destroy();
        }
        destroyed = true;
        onDestroy();
        autoDisposes.dispose();
        disposables.dispose();
        // Unbinder.EMPTY is what ButterKnife returns when it finds no generated binding, and the
        // reflective binding in bindAnnotatedViews leaves nothing to undo.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
                // already unbound
            }
        }
        unbinder = null;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onCreate() {
    }

    public void onInit() {
    }

    public void onInitData() {
    }

    public void onViewCreated() {
    }

    public void onAttach() {
    }

    public void onBind() {
    }

    public void onUnbind() {
    }

    public void onDetach() {
    }

    public void onRelease() {
    }

    public void onViewDestroyed() {
    }

    public void onDestroy() {
    }

    /** Handed on to the children, last added first; true once one of them consumed it. */
    public boolean onBackPressed() {
        for (int i = children.size() - 1; i >= 0; i--) {
            // Only bound children are asked, and the first to return true stops the walk, so the
            // children before it never see the press.
            if (children.get(i).bound && children.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /** Handed on to the children; true once one of them handled the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the back press, children are asked in the order they were added, whether bound or
        // not, and the loop runs over a copy.
        for (BasePresenter child : new ArrayList<>(children)) {
            if (child.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void addDisposable(Disposable disposable) {
        // Null disposables are ignored, so a call that may return null can be passed straight in.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void attach(Disposable disposable) {
        addDisposable(disposable);
    }

    public void addDispose(Disposable disposable) {
        addDisposable(disposable);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    public void attachSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    /** Released when the presenter is unbound. */
    public void addToAutoDisposes(Disposable disposable) {
        if (disposable != null) {
            autoDisposes.add(disposable);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View getView() {
        return rootView;
    }

    public Context getContext() {
        // The root view's context wins. Before create, or with no root view, the first Context or
        // Fragment with a context among the caller context objects is used, and after that the
        // parent's.
        if (rootView != null) {
            return rootView.getContext();
        }
        for (Object o : callerContext) {
            if (o instanceof Context) {
                return (Context) o;
            }
            if (o instanceof Fragment && ((Fragment) o).getContext() != null) {
                return ((Fragment) o).getContext();
            }
        }
        return parent != null ? parent.getContext() : null;
    }

    public Context context() {
        return getContext();
    }

    /**
     * Throws instead of returning null, naming the presenter class in the message.
     */
    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " has no context yet");
        }
        return context;
    }

    public Resources getResources() {
        Context context = getContext();
        return context != null ? context.getResources() : null;
    }

    public Context getActivityContext() {
        return getContext();
    }

    public Context getHostContext() {
        return getContext();
    }

    public AppCompatActivity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it finds an Activity; an Activity that is not an
        // AppCompatActivity gives null at once, without trying the fragments.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached when the context is null or no Activity sits beneath its wrappers, as with an
        // application context.
        for (Object o : callerContext) {
            if (o instanceof Fragment && ((Fragment) o).getActivity() instanceof AppCompatActivity) {
                return (AppCompatActivity) ((Fragment) o).getActivity();
            }
        }
        return null;
    }

    public AppCompatActivity activity() {
        return getActivity();
    }

    public AppCompatActivity getBindContext() {
        return getActivity();
    }

    public AppCompatActivity getCurrentActivity() {
        return getActivity();
    }

    public AppCompatActivity getMActivity() {
        return getActivity();
    }

    public AppCompatActivity getLifecycleProvider() {
        return getActivity();
    }

    public LifecycleOwner getLifecycleOwner() {
        // A Fragment in the caller context is preferred, so work tied to this owner follows that
        // fragment's lifecycle rather than the activity's.
        for (Object o : callerContext) {
            if (o instanceof Fragment) {
                return (Fragment) o;
            }
        }
        return getActivity();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public String getStringById(int resId) {
        return getString(resId);
    }

    public String getStringResource(int resId) {
        return getString(resId);
    }

    /** The objects this presenter was bound with; editor dialogs opened here are bound with them too. */
    public Object[] getCallerContext() {
        return callerContext;
    }

    /**
     * Each of these getters returns the same callerContext array, so writing into it changes what
     * getContext and the other lookups see later.
     */
    public Object[] getCallerContexts() {
        return callerContext;
    }

    public Object[] getInjectObjects() {
        return callerContext;
    }

    public Object[] getDialogArgs() {
        return callerContext;
    }

    public Object[] getEditorDialogHost() {
        return callerContext;
    }

    public Object[] getEditorBridge() {
        return callerContext;
    }

    public Object[] getInjectedObjects() {
        return callerContext;
    }

    public Object[] getDialogParams() {
        return callerContext;
    }

    public Object[] getArgs() {
        return callerContext;
    }

    public Object[] getFragmentManager() {
        return callerContext;
    }

    public Object[] getEditorView() {
        return callerContext;
    }

    public Object[] getPublishSubject() {
        return callerContext;
    }

    private void bindViews(View view) {
        // The unbinder is kept so that destroy can release the generated bindings.
        unbinder = ButterKnife.bind(this, view);
        if (unbinder == Unbinder.EMPTY) {
            bindAnnotatedViews(view);
        }
    }

    /** For presenters that have no generated _ViewBinding: reads @BindView/@OnClick at run time. */
    private void bindAnnotatedViews(View view) {
        // Walks this class and its superclasses up to BasePresenter, which is left out, so the
        // annotated members of an intermediate base class are bound too.
        for (Class<?> c = getClass(); c != null && c != BasePresenter.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                BindViews bindViews = field.getAnnotation(BindViews.class);
                try {
                    // A view is set only when it is found and fits the field's type; otherwise the
                    // field keeps its value, as a TextView field whose id names an ImageView
                    // would.
                    if (bindView != null && bindView.value() != View.NO_ID) {
                        View found = view.findViewById(bindView.value());
                        if (found != null && field.getType().isInstance(found)) {
                            field.setAccessible(true);
                            field.set(this, found);
                        }
                    } else if (bindViews != null && List.class.isAssignableFrom(field.getType())) {
                        // Only the ids that are found are collected, so the list can be shorter
                        // than the id array; the field is set even when the list is empty.
                        List<View> views = new ArrayList<>();
                        for (int id : bindViews.value()) {
                            View found = view.findViewById(id);
                            if (found != null) {
                                views.add(found);
                            }
                        }
                        field.setAccessible(true);
                        field.set(this, views);
                    }
                } catch (IllegalAccessException ignored) {
                    // left unbound
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View found = view.findViewById(id);
                    // Ids missing from the layout are skipped without error.
                    if (found != null) {
                        found.setOnClickListener(v -> invokeClick(method, v));
                    }
                }
            }
        }
    }

    private void invokeClick(Method method, View v) {
        try {
            // A one-parameter handler receives the clicked view, and any other handler is called
            // with no arguments. A reflection failure is rethrown as IllegalStateException naming
            // the method.
            if (method.getParameterTypes().length == 1) {
                method.invoke(this, v);
            } else {
                method.invoke(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("click on " + method.getName(), e);
        }
    }

    private void inject(Object[] contexts) {
        // Each entry is a key and value pair. Objects passed directly get a null key, map entries
        // their map key, and the fields of plain holders their field name.
        List<Object[]> entries = new ArrayList<>();
        for (Object context : contexts) {
            collectEntries(context, entries, 0);
        }
        for (Class<?> c = getClass(); c != null && c != BasePresenter.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, final, synthetic, primitive and view-bound fields are never injected.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || field.getType().isPrimitive()
                        || field.getAnnotation(BindView.class) != null
                        || field.getAnnotation(BindViews.class) != null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Fields that already hold a value are left alone, so a value set in a
                    // constructor or by an earlier bind wins over the new context.
                    if (field.get(this) != null) {
                        continue;
                    }
                    Object value = findValue(field, entries);
                    if (value != null) {
                        field.set(this, value);
                    }
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // a field that cannot be set stays as it was
                }
            }
        }
    }

    private static Object findValue(Field field, List<Object[]> entries) {
        Class<?> type = field.getType();
        String name = field.getName();
        String snake = toSnakeCase(name);
        for (Object[] entry : entries) {
            Object key = entry[0];
            Object value = entry[1];
            // First pass: the value must fit the field's type, and its key must equal the field
            // name, its snake_case form or the field's class. Field mVideoEditor matches the keys
            // "mVideoEditor" and "video_editor".
            if (value != null && type.isInstance(value)
                    && (name.equals(key) || snake.equals(key) || type.equals(key))) {
                return value;
            }
        }
        // Fields typed Object or a platform class can only be filled by this keyed match; the
        // type-only pass below is skipped for them.
        if (type == Object.class || isPlatformType(type)) {
            return null;
        }
        for (Object[] entry : entries) {
            Object value = entry[1];
            // Second pass: in entry order, the first value of the field's type wins, and values
            // whose class is a platform class are skipped even when they fit.
            if (value != null && type.isInstance(value) && !isPlatformType(value.getClass())) {
                return value;
            }
        }
        return null;
    }

    private static void collectEntries(Object context, List<Object[]> entries, int depth) {
        if (context == null) {
            return;
        }
        // Arrays are flattened at the same depth and maps give keyed entries. A collection is
        // opened only at depth 0, so its elements are offered by value but their fields are not.
        if (context instanceof Object[]) {
            for (Object o : (Object[]) context) {
                collectEntries(o, entries, depth);
            }
            return;
        }
        if (context instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) context).entrySet()) {
                entries.add(new Object[]{e.getKey(), e.getValue()});
            }
            return;
        }
        if (context instanceof Collection && depth == 0) {
            for (Object o : (Collection<?>) context) {
                collectEntries(o, entries, depth + 1);
            }
            return;
        }
        // Every other object is offered by type, and only top-level plain holders also have their
        // fields offered by name.
        entries.add(new Object[]{null, context});
        if (depth > 0 || !isPlainHolder(context.getClass())) {
            return;
        }
        for (Class<?> c = context.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Final fields are offered too; static, synthetic and primitive ones are not, and
                // null values are left out.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(context);
                    if (value != null) {
                        entries.add(new Object[]{field.getName(), value});
                    }
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // not readable
                }
            }
        }
    }

    /** An app class that extends no framework class: its fields are offered by name too. */
    private static boolean isPlainHolder(Class<?> c) {
        // A class qualifies only when it and each superclass below Object lie outside the platform
        // packages and it is not an array, so a subclass of an androidx class fails.
        for (; c != Object.class; c = c.getSuperclass()) {
            if (c == null || isPlatformType(c) || c.isArray()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPlatformType(Class<?> c) {
        // Decided by the package prefix of the class name.
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("kotlin.")
                || n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("io.reactivex.")
                || n.startsWith("com.google.");
    }

    private static String toSnakeCase(String name) {
        // A leading m before a capital is dropped, then each capital becomes an underscore plus
        // its lowercase form: mVideoEditor gives video_editor, and URL gives u_r_l.
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
