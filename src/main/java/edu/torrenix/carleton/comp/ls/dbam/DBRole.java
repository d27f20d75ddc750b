/*
 * Stores and loads library roles, each an id, a name, a description and four create, read, update
 * and delete permission flags. Writes pass values to a DAOHelper with SQL taken from _sqlCode,
 * while lookups by id and deletes format the id into the SQL text first. getDataObject turns the
 * next row back into a Role, reading the four flags from integer columns.
 */
package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.admin.Role;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * Role's database access object
 */
public class DBRole extends DAO {

    /**
     * Constructor
     */
    public DBRole() {
        super.init();
        _dao = new DAOHelper();
    }

    /**
     * Constructor
     */
    public DBRole(DAOHelper dao) {
        super.init();
        _dao = dao;
    }

    public int create(Object dataObject) {
        Role role = (Role) dataObject;
        // The seven fields are flattened in the order the seven-argument create expects; swapping
        // two flags would store a permission in the wrong column.
        return create(role.getRoleId(), role.getName(),
                role.getDescription(), role.isCreate(),
                role.isRead(), role.isUpdate(), role.isDelete());
    }

    /**
     * Adds a new role into the database
     */
    public int create(int roleId, String name,
                      String description, boolean create, boolean read,
                      boolean update, boolean delete) {

        String sqlQuery = _sqlCode.getProperty("roles.insert");
        // Here the flags go to the helper as Boolean values, while update below turns them into 1
        // and 0 first.
        Object[] args = new Object[]{
                roleId, name, description,
                create, read, update, delete
        };
        return _dao.executeUpdate(sqlQuery, args);
    }

    public Object find(Object dataObject) {
        return null;
    }

    public Object findByPrimaryKey(String primaryKey) {
        return findByPrimaryKey(Integer.parseInt(primaryKey));
    }

    public Object findByPrimaryKey(int roleId) {

        String sqlQuery = _sqlCode.getProperty("roles.findByPrimaryKey");
        Object[] args = new Object[]{roleId};
        String sql = MessageFormat.format(sqlQuery, args);
        ResultSet resultSet = _dao.executeLookup(sql, "role.findByPrimaryKey");
        return getDataObject(resultSet, true);
    }

    public int update(Object dataObject) {
        Role role = (Role) dataObject;

        String sqlQuery = _sqlCode.getProperty("roles.update");
        Object[] args = new Object[]{
                role.getName(), role.getDescription(),
                (role.isCreate() ? 1 : 0), (role.isRead() ? 1 : 0),
                (role.isUpdate() ? 1 : 0), (role.isDelete() ? 1 : 0),
                role.getRoleId()};

        return _dao.executeUpdate(sqlQuery, args);
    }

    public int delete(Object dataObject) {
        Role role = (Role) dataObject;
        return delete(role.getRoleId());
    }

    public int delete(String primaryKey) {
        // A non-numeric key makes Integer.parseInt throw NumberFormatException before any SQL is
        // run.
        return delete(Integer.parseInt(primaryKey));
    }

    public int delete(int roleId) {

        String sqlQuery = _sqlCode.getProperty("roles.delete");
        Object[] args = new Object[]{roleId};
        String sql = MessageFormat.format(sqlQuery, args);

        return _dao.executeUpdate(sql);
    }

    public int deleteAll() {

        String sql = _sqlCode.getProperty("roles.deleteAll");
        return _dao.execute(sql);
    }

    public int getCount() {
        String sql = _sqlCode.getProperty("roles.getCount");
        return _dao.getCount(sql,"roles.getCount");
    }

    protected Object getDataObject(ResultSet resultSet, boolean close) {
        Role role = null;
        try {
            // Columns 1 to 7 are id, name, description, then the create, read, update and delete
            // flags; any nonzero flag reads as true, so a stored 2 gives true and 0 gives false.
            if (resultSet.next()) {
                role = new Role(resultSet.getInt(1),
                        resultSet.getString(2),
                        resultSet.getString(3),
                        resultSet.getInt(4) != 0,
                        resultSet.getInt(5) != 0,
                        resultSet.getInt(6) != 0,
                        resultSet.getInt(7) != 0);
            }
        }
        catch (SQLException e) {
            ExceptionHandler.display(this, e);
        }
        catch (Exception e) {
            ExceptionHandler.display(this, e);
        }
        finally {
            // Closing happens in finally, so the set is closed even when reading failed, as long
            // as close is true; the role is then returned as null.
            if (close) {
                close(resultSet);
            }
        }
        return role;
    }
}
