package com.ralreno.ac.rdc.re.api.common.exception;

/**
 * the rule system exception code
 */
public class RuleSysExceptionCode {

    // 规则引擎框架异常
    public static class Common {
    }

    // 脚本相关异常
    public static class Script {
    }

    // 推理相关异常
    public static class Infer {
    }

}
