// Stand-in for ButterKnife 8's @BindView field annotation (the build uses ButterKnife 6.1.0, which lacks it); bindings come from hand-written $$ViewInjector classes.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS) @Target(ElementType.FIELD) public @interface BindView { int value(); }
