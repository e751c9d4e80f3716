/*
 * Implements the empty SqlDao interface and defines no members of its own.
 */
package com.ralreno.ac.rdc.re.api.sql.dao;

public class SqlDaoImp implements SqlDao {
}
