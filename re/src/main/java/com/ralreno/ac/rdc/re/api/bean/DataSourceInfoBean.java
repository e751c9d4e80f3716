/*
 * Holds the settings for one JDBC data source as a plain mutable bean: an id and name, driver
 * class, URL and login, connection-pool sizing, eviction and validation settings,
 * prepared-statement pooling, and an update time, life, domain and mark.
 * ClientCommonDao.getDataSourceInfo returns it for a unite id. All values except the update time
 * are kept as Strings, so whoever builds a connection from this bean has to parse sizes,
 * millisecond times and true/false switches itself, and must handle null for any field never set.
 */
package com.ralreno.ac.rdc.re.api.bean;

import java.util.Date;

public class DataSourceInfoBean {
	/**
	 * Identifier of this data source record; nothing here checks that it is unique or non-null.
	 */
	private String sourceid;
	private String datasource_name;
	/**
	 * Driver class name, URL, username and password are the values needed to open a JDBC
	 * connection; the password is held as a plain String like the rest.
	 */
	private String datasource_jdbc_drivercalss;
	private String datasource_jdbc_url;
	private String datasource_jdbc_username;
	private String datasource_jdbc_password;
	/**
	 * Filters setting kept as raw text; its format is defined by whatever reads it, not here.
	 */
	private String datasource_jdbc_filters;
	/**
	 * Pool sizing values, such as maximum active, initial size and minimum idle connections, are
	 * numbers stored as text, e.g. "20"; a non-numeric string is accepted here and only fails when
	 * it is parsed.
	 */
	private String datasource_jdbc_maxactive;
	private String datasource_jdbc_initialsize;
	private String datasource_jdbc_minidle;
	/**
	 * Maximum wait, stored as text; this class attaches no unit to it.
	 */
	private String datasource_jdbc_maxwait;
	/**
	 * The two eviction settings are millisecond durations, as their names end in millis, held as
	 * text rather than long values.
	 */
	private String datasource_jdbc_timebetweenevictionrunsmillis;
	private String datasource_jdbc_minevictableidletimemillis;
	/**
	 * Validation query text together with the three test flags below; the flags are Strings such
	 * as "true", so a typo like "ture" is stored without complaint.
	 */
	private String datasource_jdbc_validationquery;
	private String datasource_jdbc_testwhileidle;
	private String datasource_jdbc_testonborrow;
	private String datasource_jdbc_testonreturn;
	/**
	 * Prepared-statement pooling switch and its per-connection limit, again both as text.
	 */
	private String datasource_jdbc_poolpreparedstatements;
	private String datasource_jdbc_maxpoolpreparedstatementperconnectionsize;
	/**
	 * Only field typed as a Date rather than a String.
	 */
	private Date datasource_uptime;
	/**
	 * Life, domain and mark are free-form Strings whose allowed values are not checked by this
	 * bean.
	 */
	private String datasource_life;
	private String datasource_domain;
	private String datasource_mark;
	
	public String getSourceid() {
		return sourceid;
	}
	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}
	public String getDatasource_name() {
		return datasource_name;
	}
	public void setDatasource_name(String datasource_name) {
		this.datasource_name = datasource_name;
	}
	public String getDatasource_jdbc_drivercalss() {
		return datasource_jdbc_drivercalss;
	}
	public void setDatasource_jdbc_drivercalss(String datasource_jdbc_drivercalss) {
		this.datasource_jdbc_drivercalss = datasource_jdbc_drivercalss;
	}
	public String getDatasource_jdbc_url() {
		return datasource_jdbc_url;
	}
	public void setDatasource_jdbc_url(String datasource_jdbc_url) {
		this.datasource_jdbc_url = datasource_jdbc_url;
	}
	public String getDatasource_jdbc_username() {
		return datasource_jdbc_username;
	}
	public void setDatasource_jdbc_username(String datasource_jdbc_username) {
		this.datasource_jdbc_username = datasource_jdbc_username;
	}
	public String getDatasource_jdbc_password() {
		return datasource_jdbc_password;
	}
	public void setDatasource_jdbc_password(String datasource_jdbc_password) {
		this.datasource_jdbc_password = datasource_jdbc_password;
	}
	public String getDatasource_jdbc_filters() {
		return datasource_jdbc_filters;
	}
	public void setDatasource_jdbc_filters(String datasource_jdbc_filters) {
		this.datasource_jdbc_filters = datasource_jdbc_filters;
	}
	public String getDatasource_jdbc_maxactive() {
		return datasource_jdbc_maxactive;
	}
	public void setDatasource_jdbc_maxactive(String datasource_jdbc_maxactive) {
		this.datasource_jdbc_maxactive = datasource_jdbc_maxactive;
	}
	public String getDatasource_jdbc_initialsize() {
		return datasource_jdbc_initialsize;
	}
	public void setDatasource_jdbc_initialsize(String datasource_jdbc_initialsize) {
		this.datasource_jdbc_initialsize = datasource_jdbc_initialsize;
	}
	public String getDatasource_jdbc_minidle() {
		return datasource_jdbc_minidle;
	}
	public void setDatasource_jdbc_minidle(String datasource_jdbc_minidle) {
		this.datasource_jdbc_minidle = datasource_jdbc_minidle;
	}
	public String getDatasource_jdbc_maxwait() {
		return datasource_jdbc_maxwait;
	}
	public void setDatasource_jdbc_maxwait(String datasource_jdbc_maxwait) {
		this.datasource_jdbc_maxwait = datasource_jdbc_maxwait;
	}
	public String getDatasource_jdbc_timebetweenevictionrunsmillis() {
		return datasource_jdbc_timebetweenevictionrunsmillis;
	}
	public void setDatasource_jdbc_timebetweenevictionrunsmillis(
			String datasource_jdbc_timebetweenevictionrunsmillis) {
		this.datasource_jdbc_timebetweenevictionrunsmillis = datasource_jdbc_timebetweenevictionrunsmillis;
	}
	public String getDatasource_jdbc_minevictableidletimemillis() {
		return datasource_jdbc_minevictableidletimemillis;
	}
	public void setDatasource_jdbc_minevictableidletimemillis(
			String datasource_jdbc_minevictableidletimemillis) {
		this.datasource_jdbc_minevictableidletimemillis = datasource_jdbc_minevictableidletimemillis;
	}
	public String getDatasource_jdbc_validationquery() {
		return datasource_jdbc_validationquery;
	}
	public void setDatasource_jdbc_validationquery(
			String datasource_jdbc_validationquery) {
		this.datasource_jdbc_validationquery = datasource_jdbc_validationquery;
	}
	public String getDatasource_jdbc_testwhileidle() {
		return datasource_jdbc_testwhileidle;
	}
	public void setDatasource_jdbc_testwhileidle(
			String datasource_jdbc_testwhileidle) {
		this.datasource_jdbc_testwhileidle = datasource_jdbc_testwhileidle;
	}
	public String getDatasource_jdbc_testonborrow() {
		return datasource_jdbc_testonborrow;
	}
	public void setDatasource_jdbc_testonborrow(String datasource_jdbc_testonborrow) {
		this.datasource_jdbc_testonborrow = datasource_jdbc_testonborrow;
	}
	public String getDatasource_jdbc_testonreturn() {
		return datasource_jdbc_testonreturn;
	}
	public void setDatasource_jdbc_testonreturn(String datasource_jdbc_testonreturn) {
		this.datasource_jdbc_testonreturn = datasource_jdbc_testonreturn;
	}
	public String getDatasource_jdbc_poolpreparedstatements() {
		return datasource_jdbc_poolpreparedstatements;
	}
	public void setDatasource_jdbc_poolpreparedstatements(
			String datasource_jdbc_poolpreparedstatements) {
		this.datasource_jdbc_poolpreparedstatements = datasource_jdbc_poolpreparedstatements;
	}
	public String getDatasource_jdbc_maxpoolpreparedstatementperconnectionsize() {
		return datasource_jdbc_maxpoolpreparedstatementperconnectionsize;
	}
	public void setDatasource_jdbc_maxpoolpreparedstatementperconnectionsize(
			String datasource_jdbc_maxpoolpreparedstatementperconnectionsize) {
		this.datasource_jdbc_maxpoolpreparedstatementperconnectionsize = datasource_jdbc_maxpoolpreparedstatementperconnectionsize;
	}
	/**
	 * Returns the stored Date object itself, not a copy, so a caller that changes it alters this
	 * bean's update time too.
	 */
	public Date getDatasource_uptime() {
		return datasource_uptime;
	}
	/**
	 * Keeps the caller's Date reference; later changes to that object show through
	 * getDatasource_uptime.
	 */
	public void setDatasource_uptime(Date datasource_uptime) {
		this.datasource_uptime = datasource_uptime;
	}
	public String getDatasource_life() {
		return datasource_life;
	}
	public void setDatasource_life(String datasource_life) {
		this.datasource_life = datasource_life;
	}
	public String getDatasource_domain() {
		return datasource_domain;
	}
	public void setDatasource_domain(String datasource_domain) {
		this.datasource_domain = datasource_domain;
	}
	public String getDatasource_mark() {
		return datasource_mark;
	}
	public void setDatasource_mark(String datasource_mark) {
		this.datasource_mark = datasource_mark;
	}
	
	
}
