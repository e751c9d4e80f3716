/*
 * String codes naming the kinds of rule element: business object model, function, DSL, imported
 * class, global variable, query and rule; being strings, they must be compared with equals.
 */
package com.ralreno.ac.rdc.re.api.infer.dd;

public class InferElementType {
    /** BOM.*/
    public static final String BOM = "10";
    /** 函数.*/
    public static final String FUNCTION = "11";
    /** DSL.*/
    public static final String DSL = "12";
    /** 引用类.*/
    public static final String IMPORTS = "20";
    /** 全局变量.*/
    public static final String GLOBALS = "21";
    /** 查询.*/
    public static final String QUERIES = "22";
    /** 规则.*/
    public static final String RULE = "23";

}
