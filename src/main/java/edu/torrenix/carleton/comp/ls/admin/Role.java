/*
 * Holds one role: a numeric id, a name and description, and four flags that grant create, read,
 * update and delete rights. The id is set only by the constructor, while the name, the description
 * and each flag have setters, so a role's rights can change after it is built.
 */
package edu.torrenix.carleton.comp.ls.admin;

public class Role {
    
    public static final int LIBRARIAN = 100;
    public static final int PUBLIC_MEMBER = 300;

    /**
     * These fields are package-private, so classes in this package can read or change them without
     * the accessors.
     */
    int roleId;
    String name;
    String description;
    boolean create;
    boolean read;
    boolean update;
    boolean delete;

    public Role(int roleId, String name, String description, boolean create, boolean read, boolean update,
            boolean delete) {
        this.roleId = roleId;
        this.name = name;
        this.description = description;
        this.create = create;
        this.read = read;
        this.update = update;
        this.delete = delete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * The getters are final, so a subclass cannot change how these values are read.
     */
    public final int getRoleId() {
        return roleId;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean isCreate() {
        return create;
    }

    public final boolean isRead() {
        return read;
    }

    public final boolean isUpdate() {
        return update;
    }

    public final boolean isDelete() {
        return delete;
    }

}
