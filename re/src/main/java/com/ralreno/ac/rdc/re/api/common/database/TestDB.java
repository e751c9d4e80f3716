/*
 * Checks the two database helpers by hand: each test runs the same sys_user lookup for user_code
 * '0000' with an empty parameter array and prints a stack trace on failure, and main runs only the
 * platform test.
 */
package com.ralreno.ac.rdc.re.api.common.database;

import java.sql.SQLException;
import java.util.Map;

public class TestDB {

    public static void testBreConnection() {

        DB4PlatUtils db = new DB4PlatUtils();
        String sql = "select t.user_code as \"userCode\",t.user_name as \"userName\" from sys_user t where t.user_code='0000'";
        try {
            // Loading DB4PlatUtils first runs its static data source setup; the row map is
            // printed, or null when no user matches.
            Map map = db.queryForMap(sql, new Object[] {  });
            System.out.println(map);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void testBusiConnection() {
        DB4BusiUtils db = new DB4BusiUtils();
        String sql = "select t.user_code as \"userCode\",t.user_name as \"userName\" from sys_user t where t.user_code='0000'";
        try {
            // The result is discarded, so this test only shows whether the query throws.
            db.queryForMap(sql, new Object[] {  });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        testBreConnection();
    }

}
