/*
 * Empty interface with no methods; SqlDaoImp implements it.
 */
package com.ralreno.ac.rdc.re.api.sql.dao;

public interface SqlDao {

}
