/*
 * Names the forms a rule resource can be supplied in: string, file, file path, Reader or classpath
 * entry; each value is its constant name in lowercase.
 */
package com.ralreno.ac.rdc.re.api.infer.dd;

public class ResourceFormat {
    /** 规则字符串格式.*/
    public static final String RULE_STRING = "rule_string";
    /** 规则文件格式.*/
    public static final String RULE_FILE = "rule_file";
    /** 规则文件路径.*/
    public static final String RULE_FILE_PATH = "rule_file_path";
    /** 规则Reader格式.*/
    public static final String RULE_READER = "rule_reader";
    /** 规则classpath.*/
    public static final String RULE_CLASSPATH = "rule_classpath";
}
