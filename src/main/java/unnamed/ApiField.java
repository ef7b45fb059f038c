package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON key of a model field. Gson honours it through {@link #NAMING}; every Gson that reads the
 * models is built with it ({@link #GSON} or a builder given {@link #NAMING}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiField {
    String value() default "";

    String a() default "";

    FieldNamingStrategy NAMING = field -> {
        ApiField apiField = field.getAnnotation(ApiField.class);
        // Fields without the annotation keep their Java name as the JSON key.
        if (apiField == null) {
            return field.getName();
        }
        // value() takes precedence; a() is the key only when value() is empty.
        return apiField.value().isEmpty() ? apiField.a() : apiField.value();
    };

    /**
     * A shared instance. Other Gson builders must be given NAMING, or the annotated keys are
     * ignored.
     */
    Gson GSON = new GsonBuilder().setFieldNamingStrategy(NAMING).create();
}
