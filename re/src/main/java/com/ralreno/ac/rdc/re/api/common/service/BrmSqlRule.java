package com.ralreno.ac.rdc.re.api.common.service;

import java.util.Date;

/**
 * Plain holder for one SQL rule with no behaviour of its own. Every field starts as null, and
 * setters store what they receive without trimming or validation.
 */
public class BrmSqlRule {
	/**
	 * Accessors keep the underscore field names (getSqlrule_name), so under JavaBeans rules the
	 * property names are sqlrule_name and so on. Renaming a field without its accessor pair
	 * changes the property name.
	 */
	private String id;
	private String sqlrule_name;
	private String sqlrule_id;
	private String sqlrule_value;
	private String sqlrule_desc;
	private String sqlrule_mark_value;
	private String sqlrule_mark;
	private String sqlrule_param;
	private String sqlrule_flag;
	private String sqlrule_dsid;
	/**
	 * ret_code and ret_msg are set independently, and nothing here keeps them consistent with each
	 * other.
	 */
	private String sqlrule_ret_code;
	private String sqlrule_ret_msg;
	private String sqlrule_type;
	/**
	 * The getter and setter pass the same Date object through, so mutating it outside also changes
	 * this rule's time.
	 */
	private Date sqlrule_time;
	private String domain;
	/**
	 * routekey and routevalue are stored separately, and this class does not check that both are
	 * set together.
	 */
	private String sqlrule_routekey;
	private String sqlrule_routevalue;
	public String setId;
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the sqlrule_name
	 */
	public String getSqlrule_name() {
		return sqlrule_name;
	}
	/**
	 * @param sqlrule_name the sqlrule_name to set
	 */
	public void setSqlrule_name(String sqlrule_name) {
		this.sqlrule_name = sqlrule_name;
	}
	/**
	 * @return the sqlrule_id
	 */
	public String getSqlrule_id() {
		return sqlrule_id;
	}
	/**
	 * @param sqlrule_id the sqlrule_id to set
	 */
	public void setSqlrule_id(String sqlrule_id) {
		this.sqlrule_id = sqlrule_id;
	}
	/**
	 * @return the sqlrule_value
	 */
	public String getSqlrule_value() {
		return sqlrule_value;
	}
	/**
	 * @param sqlrule_value the sqlrule_value to set
	 */
	public void setSqlrule_value(String sqlrule_value) {
		this.sqlrule_value = sqlrule_value;
	}
	/**
	 * @return the sqlrule_desc
	 */
	public String getSqlrule_desc() {
		return sqlrule_desc;
	}
	/**
	 * @param sqlrule_desc the sqlrule_desc to set
	 */
	public void setSqlrule_desc(String sqlrule_desc) {
		this.sqlrule_desc = sqlrule_desc;
	}
	/**
	 * @return the sqlrule_mark_value
	 */
	public String getSqlrule_mark_value() {
		return sqlrule_mark_value;
	}
	/**
	 * @param sqlrule_mark_value the sqlrule_mark_value to set
	 */
	public void setSqlrule_mark_value(String sqlrule_mark_value) {
		this.sqlrule_mark_value = sqlrule_mark_value;
	}
	/**
	 * @return the sqlrule_mark
	 */
	public String getSqlrule_mark() {
		return sqlrule_mark;
	}
	/**
	 * @param sqlrule_mark the sqlrule_mark to set
	 */
	public void setSqlrule_mark(String sqlrule_mark) {
		this.sqlrule_mark = sqlrule_mark;
	}
	/**
	 * @return the sqlrule_param
	 */
	public String getSqlrule_param() {
		return sqlrule_param;
	}
	/**
	 * @param sqlrule_param the sqlrule_param to set
	 */
	public void setSqlrule_param(String sqlrule_param) {
		this.sqlrule_param = sqlrule_param;
	}
	/**
	 * @return the sqlrule_flag
	 */
	public String getSqlrule_flag() {
		return sqlrule_flag;
	}
	/**
	 * @param sqlrule_flag the sqlrule_flag to set
	 */
	public void setSqlrule_flag(String sqlrule_flag) {
		this.sqlrule_flag = sqlrule_flag;
	}
	/**
	 * @return the sqlrule_dsid
	 */
	public String getSqlrule_dsid() {
		return sqlrule_dsid;
	}
	/**
	 * @param sqlrule_dsid the sqlrule_dsid to set
	 */
	public void setSqlrule_dsid(String sqlrule_dsid) {
		this.sqlrule_dsid = sqlrule_dsid;
	}
	/**
	 * @return the sqlrule_ret_code
	 */
	public String getSqlrule_ret_code() {
		return sqlrule_ret_code;
	}
	/**
	 * @param sqlrule_ret_code the sqlrule_ret_code to set
	 */
	public void setSqlrule_ret_code(String sqlrule_ret_code) {
		this.sqlrule_ret_code = sqlrule_ret_code;
	}
	/**
	 * @return the sqlrule_ret_msg
	 */
	public String getSqlrule_ret_msg() {
		return sqlrule_ret_msg;
	}
	/**
	 * @param sqlrule_ret_msg the sqlrule_ret_msg to set
	 */
	public void setSqlrule_ret_msg(String sqlrule_ret_msg) {
		this.sqlrule_ret_msg = sqlrule_ret_msg;
	}
	/**
	 * @return the sqlrule_type
	 */
	public String getSqlrule_type() {
		return sqlrule_type;
	}
	/**
	 * @param sqlrule_type the sqlrule_type to set
	 */
	public void setSqlrule_type(String sqlrule_type) {
		this.sqlrule_type = sqlrule_type;
	}
	/**
	 * @return the sqlrule_time
	 */
	public Date getSqlrule_time() {
		return sqlrule_time;
	}
	/**
	 * @param sqlrule_time the sqlrule_time to set
	 */
	public void setSqlrule_time(Date sqlrule_time) {
		this.sqlrule_time = sqlrule_time;
	}
	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}
	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
	/**
	 * @return the sqlrule_routekey
	 */
	public String getSqlrule_routekey() {
		return sqlrule_routekey;
	}
	/**
	 * @param sqlrule_routekey the sqlrule_routekey to set
	 */
	public void setSqlrule_routekey(String sqlrule_routekey) {
		this.sqlrule_routekey = sqlrule_routekey;
	}
	/**
	 * @return the sqlrule_routevalue
	 */
	public String getSqlrule_routevalue() {
		return sqlrule_routevalue;
	}
	/**
	 * @param sqlrule_routevalue the sqlrule_routevalue to set
	 */
	public void setSqlrule_routevalue(String sqlrule_routevalue) {
		this.sqlrule_routevalue = sqlrule_routevalue;
	}
	
	
}
