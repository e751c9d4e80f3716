/*
 * Mutable holder for one rule's bre_rule_code, param_location and rule_type, as returned by
 * ClientCommonDao.getOneRuleInfo for a rule code; each field is a String stored exactly as set,
 * with no checks.
 */
package com.ralreno.ac.rdc.re.api.bean;

public class RuleInfoBean {

    private String bre_rule_code;
    private String param_location;
    private String rule_type;

    
    public String getBre_rule_code() {
        return bre_rule_code;
    }
    public void setBre_rule_code(String bre_rule_code) {
        this.bre_rule_code = bre_rule_code;
    }
    
    
    public String getParam_location() {
        return param_location;
    }
    public void setParam_location(String param_location) {
        this.param_location = param_location;
    }
    
    
    public String getRule_type() {
        return rule_type;
    }
    public void setRule_type(String rule_type) {
        this.rule_type = rule_type;
    }
    
}
