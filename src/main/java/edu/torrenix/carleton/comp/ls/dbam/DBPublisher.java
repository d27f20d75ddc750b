/*
 * Maps publishers between database rows and Publisher objects, using SQL statements looked up by
 * key in _sqlCode and run through a DAOHelper. Lookups by id format the id into the SQL text, run
 * it, and pass the result set to getDataObject, which builds at most one Publisher from the next
 * row. Name searches and the full list go through the inherited processResultSet instead. The
 * second constructor lets other DAOs, such as DBTitle, resolve a title's publisher through the
 * same helper they use.
 */
package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.book.Publisher;
import edu.torrenix.carleton.comp.ls.dbam.connection.MySqlConnection;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Database access object to interact with publishers in the db
 */
public class DBPublisher extends DAO implements Serializable {
    private static final long serialVersionUID = 7610038740770751401L;
    protected MySqlConnection connection = null;

    /**
     * Constructor
     */
    public DBPublisher() {
        super.init();
        _dao = new DAOHelper();
    }

    /**
     * Constructor
     */
    public DBPublisher(DAOHelper dao) {
        super.init();
        _dao = dao;
    }

    public int create(Object dataObject) {
        Publisher publisher = (Publisher) dataObject;
        // Only the name is stored; the publisher id held by the object is not passed to the
        // insert.
        return create(publisher.getName());
    }

    /**
     * Adds a publisher with the given name to the database
     */
    public int create(String name) {

        String sqlQuery = _sqlCode.getProperty("publishers.insert");
        Object[] args = new Object[]{name};
        // The name goes to the helper as a separate argument instead of being formatted into the
        // SQL text, unlike the id lookups below.
        return _dao.executeUpdate(sqlQuery, args);
    }

    public Object find(Object dataObject) {
        Publisher publisher = (Publisher) dataObject;
        return findByPrimaryKey(publisher.getPublisherID());
    }

    public Object findByPrimaryKey(String primaryKey) {
        // A non-numeric key makes Integer.parseInt throw NumberFormatException, which is not
        // caught here.
        return findByPrimaryKey(Integer.parseInt(primaryKey));
    }

    public Object findByPrimaryKey(int publisherID) {
        String sqlQuery = _sqlCode.getProperty("publishers.findByPrimaryKey");
        // The id is made a string first because MessageFormat would format an Integer with locale
        // grouping, so 1234 stays "1234" rather than "1,234".
        Object[] args = new Object[]{Integer.toString(publisherID)};
        String sql = MessageFormat.format(sqlQuery, args);
        ResultSet resultSet = _dao.executeLookup(sql, "publisher.findByPrimaryKey");
        return getDataObject(resultSet, true);
    }

    public int update(Object dataObject) {
        Publisher pub = (Publisher) dataObject;

        String sqlQuery = _sqlCode.getProperty("publishers.update");
        // Name first and id last; this order has to match the parameter order of the
        // publishers.update statement.
        Object[] args = new Object[]{pub.getName(),
                Integer.toString(pub.getPublisherID())};

        return _dao.executeUpdate(sqlQuery, args);
    }

    public int delete(Publisher publisher) {
        return delete(publisher.getPublisherID());
    }

    public int delete(int publisherID) {
        String sqlQuery = _sqlCode.getProperty("publishers.delete");
        Object[] args = new Object[]{Integer.toString(publisherID)};
        String sql = MessageFormat.format(sqlQuery, args);

        return _dao.executeUpdate(sql);
    }

    public int delete(String primaryKey) {

        return 0;
    }

    public int delete(Object obj) {
        Publisher publisher = (Publisher) obj;
        return delete(publisher.getPublisherID());
    }

    public int deleteAll() {
        String sql = _sqlCode.getProperty("publishers.deleteAll");
        return _dao.execute(sql);
    }

    public int getCount() {
        String sql = _sqlCode.getProperty("publishers.getCount");
        return _dao.getCount(sql,"publisher.getCount");
    }

    protected Object getDataObject(ResultSet resultSet, boolean close) {
        Publisher publisher = null;
        try {
            // Only the next row is read, with column 1 as the id and column 2 as the name; with no
            // row left, or on any exception, null is returned.
            if (resultSet.next()) {
                publisher = new Publisher(resultSet.getInt(1),
                        resultSet.getString(2));
            }
        }
        catch (SQLException e) {
            ExceptionHandler.display(this, e);
        }
        catch (Exception e) {
            ExceptionHandler.display(this, e);
        }
        finally {
            // The finally block closes the set even after an exception, but only when close is
            // true, so a caller can keep it open to read more rows.
            if (close) {
                close(resultSet);
            }
        }
        return publisher;
    }

    public ArrayList<Object> findByName(String substring) {
        String sqlQuery = _sqlCode.getProperty("publishers.findByName");
        Object[] args = new Object[]{substring};
        System.out.println(sqlQuery);
        ResultSet resultSet = _dao.executeLookup(sqlQuery, "publishers.findByName", args);
        return super.processResultSet(resultSet);
    }

    public ArrayList<Object> getListOfPublishers() {
        String sqlQuery = _sqlCode.getProperty("publishers.getList");
        ResultSet resultSet = _dao.executeLookup(sqlQuery, "publishers.getList");
        return super.processResultSet(resultSet);
    }

}
