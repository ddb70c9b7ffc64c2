/*
 * Wraps a single JDBC connection to a MySQL database that holds users and per-user click counts.
 * openConnection must succeed before any query method is called, since each one prepares its
 * statement on conn. The host comes from the clickCounter.host system property or a built-in
 * fallback. Every query goes through prepare, so a single statement is kept in the field at a
 * time. SQL errors are printed and swallowed, so checks then return false and writes do nothing.
 */
package com.aldadex.general.clickCounter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Database {

    private Connection conn = null;
    private PreparedStatement stmt;

	public boolean openConnection(String user, String password, String databaseName){
        try {
            Class.forName("com.mysql.jdbc.Driver");
            // Loading the driver class registers it with DriverManager; if either step fails, the
            // stack trace is printed, conn keeps its previous value and false is returned.
            conn = DriverManager.getConnection("jdbc:mysql://"+System.getProperty("clickCounter.host", "203.0.113.10")+"/"+databaseName, user, password);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return false;
	}
	
	public void closeConnection(){
        try {
            if(conn!= null){
                conn.close();
            }
        } catch (SQLException e){}

        // conn is cleared even when close throws, so isConnected reports false afterwards.
        conn = null;
    }

    public boolean isConnected(){
        return !(conn == null);
    }

    public Connection getConnection(){
        return conn;
    }

    /** Closes the previous statement, and with it its result set, before preparing the next. */
    private PreparedStatement prepare(String sql) throws SQLException {
        if (stmt != null) {
            stmt.close();
        }
        return conn.prepareStatement(sql);
    }

    public boolean checkIfUserExists(String studentId){
        String sql = "select id from Users where id = ?";

        try {
            stmt = prepare(sql);
            stmt.setString(1, studentId);

            ResultSet rs = stmt.executeQuery();

            // Only the last row's id is kept; when there are no rows it stays empty and the method
            // returns false, the same answer given on any SQL error.
            String id = "";
            while(rs.next()){
                id = rs.getString("id");
            }

            if(id.equals("")){
                return false;
            } else {
                return true;
            }
        }  catch (SQLException e){
            e.printStackTrace();
        }

        return false;
    }

    public void addUser(String studentId){
        String sql = "insert into Users(id) values(?)";
        try {
            stmt = prepare(sql);
            stmt.setString(1, studentId);

            stmt.executeUpdate();
        }  catch (SQLException e){
            e.printStackTrace();
        }
    }

    public boolean checkIfClickExists(String studentId, String clickId){
        String sql = "select * from Clicks where id = ? and clickType = ?";
        String id = "";
        try {
            stmt = prepare(sql);
            stmt.setString(1, studentId);
            stmt.setString(2, clickId);

            ResultSet rs = stmt.executeQuery();

            while(rs.next()){
                id = rs.getString("id");
            }

            if(id.equals("")){
                return false;
            } else {
                return true;
            }
        }  catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void addClick(String studentId, String clickId){
        // Values are given by column position, so Clicks must have exactly these three columns in
        // this order; the count starts at 0.
        String sql = "insert into Clicks values(?, ?, 0)";

        try {
            stmt = prepare(sql);
            stmt.setString(1, studentId);
            stmt.setString(2, clickId);

            stmt.executeUpdate();
        }  catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void updateClick(String studentId, String clickId, int nbr){
        // This multi-table update adds nbr only to the Clicks row whose id matches an existing
        // Users row with the given clickType. A click without a matching user or click row changes
        // nothing, and a negative nbr lowers the count.
        String sql = "update Users, Clicks set nbr = nbr + ? where clickType = ? and Users.id = ? and Clicks.id = Users.id";

        try {
            stmt = prepare(sql);
            stmt.setInt(1, nbr);
            stmt.setString(2, clickId);
            stmt.setString(3, studentId);

            stmt.executeUpdate();
        }  catch (SQLException e){
            e.printStackTrace();
        }
    }

}
