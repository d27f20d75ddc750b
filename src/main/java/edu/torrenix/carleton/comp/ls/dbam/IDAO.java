package edu.torrenix.carleton.comp.ls.dbam;

/****
 * Interface for database access object.  Allows subclasses to expose any 
 *  number of methods required to provide a unique and reliable implementation.
 */

public interface IDAO {
	/**
	 * All operations take or return Object, so each implementation casts to its own entity type; a
	 * wrong type fails with ClassCastException.
	 */
	public abstract int create(Object object);
	public abstract int update(Object object);
	
	public abstract int delete(int primaryKey);
	public abstract int delete(String primaryKey);
	public abstract int delete(Object object);
	
	public abstract int deleteAll();
	
	public abstract int getCount();
	
	public abstract Object findByPrimaryKey(int primaryKey);
	public abstract Object findByPrimaryKey(String primaryKey);
	
	public abstract Object find(Object object);
}
