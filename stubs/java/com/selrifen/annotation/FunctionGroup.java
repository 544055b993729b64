// Stand-in for the protection tool's build annotation (not in the tree, not served): names the group a protected function is built in; it has no effect at run time.
package com.selrifen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface FunctionGroup {
    String name();
}
