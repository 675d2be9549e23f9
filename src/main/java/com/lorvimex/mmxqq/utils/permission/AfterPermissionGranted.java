package com.lorvimex.mmxqq.utils.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解：标注在相应的权限方法名上，当请求到权限时执行当前方法
 * Annotation to mark a method to call after a permission has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /**
     * Request code to reference permission request.
     */
    int value();
}
