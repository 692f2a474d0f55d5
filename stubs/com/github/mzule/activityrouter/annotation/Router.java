// Stand-in for the ActivityRouter library's annotation
// (com.github.mzule.activityrouter.annotation.Router): it only records an activity's route paths
// and the path parameters read as long; nothing here opens routes.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    /**
     * Route paths, e.g. "listings/:model_id".
     */
    String[] value();

    /**
     * Names of parameters passed on as long extras.
     */
    String[] longParams() default {};
}
