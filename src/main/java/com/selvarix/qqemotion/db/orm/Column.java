package com.selvarix.qqemotion.db.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 model 字段对应的列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * 列名，为空时由字段名驼峰转下划线
     */
    String Name() default "";

    boolean PrimaryKey() default false;

    boolean AutoIncrement() default false;

    boolean NotNull() default false;

    boolean Unique() default false;

    /**
     * 默认值，此标记值表示未设置默认值
     */
    String Default() default "d173004a-9e92-11e3-9a15-5cf9389632f0";

    /**
     * 列类型，undefined 时按字段类型映射
     */
    SQLType Type() default SQLType.undefined;

    /**
     * 类型长度，0 表示不加
     */
    int TypeParam() default 0;

    /**
     * 外键所指的类，DEFAULT 表示不是外键
     */
    Class<?> ForeignKey() default DEFAULT.class;

    /**
     * 列类型名，原样写入 SQL
     */
    enum SQLType {
        undefined, varchar, integer, tinyint, real
    }

    /**
     * ForeignKey 的默认值占位
     */
    interface DEFAULT {
    }
}
