/*
 * Mutable holder pairing a service code with a rule group and a group flag;
 * ClientCommonDao.getOneGroupInfo returns a list of these for one service code, with values stored
 * as given, null included.
 */
package com.ralreno.ac.rdc.re.api.bean;

public class GroupInfoBean {

    private String service_code;
    private String rule_group;
    private String group_flag;
    
    
    public String getService_code() {
        return service_code;
    }


    public void setService_code(String service_code) {
        this.service_code = service_code;
    }


    public String getRule_group() {
        return rule_group;
    }


    public void setRule_group(String rule_group) {
        this.rule_group = rule_group;
    }


    public String getGroup_flag() {
        return group_flag;
    }


    public void setGroup_flag(String group_flag) {
        this.group_flag = group_flag;
    }


}
