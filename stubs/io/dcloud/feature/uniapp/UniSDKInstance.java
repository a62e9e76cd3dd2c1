// Stand-in for io.dcloud.feature.uniapp.UniSDKInstance (uni-app native plug-in SDK, not served by
// any registry): one page's instance. Does the host's part only: creates modules and components,
// calls their @UniJSMethod methods with JSON arguments, hands on the activity's results and
// lifecycle, and passes the events components fire to a listener.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class UniSDKInstance {
    /** Receives what components fire (the page's event handlers). */
    public interface EventListener {
        void onEvent(UniComponent<?> component, String type, Map<String, Object> params);
    }

    private final Context context;
    private final List<UniModule> modules = new ArrayList<>();
    private final List<UniComponent<?>> components = new ArrayList<>();
    private EventListener eventListener;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public <M extends UniModule> M createModule(Class<M> type) {
        try {
            M module = type.getConstructor().newInstance();
            module.setInstance(this);
            modules.add(module);
            return module;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create module " + type.getName(), e);
        }
    }

    /** Creates a component as a page tag would, builds its view and adds it to the parent. */
    public <C extends UniComponent<?>> C createComponent(Class<C> type, AbsVContainer parent, String ref) {
        try {
            Constructor<C> constructor = type.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class);
            C component = constructor.newInstance(this, parent, new AbsComponentData(type.getSimpleName(), ref));
            component.createView();
            components.add(component);
            return component;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("cannot create component " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create component " + type.getName(), e);
        }
    }

    public void destroyComponent(UniComponent<?> component) {
        components.remove(component);
        component.destroy();
    }

    /**
     * Calls a @UniJSMethod of a module or component. args is a JSON array with one entry per
     * non-callback parameter; each UniJSCallback parameter takes the next of callbacks. Methods
     * marked uiThread run on the main thread, the others on the calling thread.
     */
    public void callMethod(Object target, String name, String args, UniJSCallback... callbacks) {
        Method method = findMethod(target.getClass(), name);
        JSONArray values = args == null || args.isEmpty() ? new JSONArray() : JSON.parseArray(args);
        Class<?>[] types = method.getParameterTypes();
        Object[] params = new Object[types.length];
        int value = 0;
        int callback = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                params[i] = callback < callbacks.length ? callbacks[callback++] : null;
            } else {
                Object v = value < values.size() ? values.get(value++) : null;
                params[i] = TypeUtils.cast(v, method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
            }
        }
        Runnable call = () -> {
            try {
                method.invoke(target, params);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        if (method.getAnnotation(UniJSMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(UniJSMethod.class)) {
                return m;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name + " in " + type.getName());
    }

    public void fireEvent(UniComponent<?> component, String type, Map<String, Object> params) {
        if (eventListener != null) {
            eventListener.onEvent(component, type, params);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule m : new ArrayList<>(modules)) m.onActivityResult(requestCode, resultCode, data);
        for (UniComponent<?> c : new ArrayList<>(components)) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (UniModule m : new ArrayList<>(modules)) m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (UniComponent<?> c : new ArrayList<>(components)) c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResume() {
        for (UniModule m : new ArrayList<>(modules)) m.onActivityResume();
        for (UniComponent<?> c : new ArrayList<>(components)) c.onActivityResume();
    }

    public void onActivityDestroy() {
        for (UniModule m : new ArrayList<>(modules)) m.onActivityDestroy();
        for (UniComponent<?> c : new ArrayList<>(components)) c.onActivityDestroy();
    }
}
