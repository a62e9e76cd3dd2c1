// Stand-in for io.dcloud.feature.uniapp.annotation.UniJSMethod (uni-app native plug-in SDK, not
// served by any registry): marks a module or component method that the page's JS may call.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    /** Whether the host runs the call on the main thread. */
    boolean uiThread() default true;
}
