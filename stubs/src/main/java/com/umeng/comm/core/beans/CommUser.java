/* Stand-in for the Umeng community SDK's CommUser (a member of the community); two users are the same when their ids are. */
package com.umeng.comm.core.beans;

public class CommUser {

    public enum Gender {
        MALE, FEMALE
    }

    public String id;
    public String name;
    public Source source;
    public Gender gender;
    public String iconUrl;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommUser)) {
            return false;
        }
        String otherId = ((CommUser) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "CommUser{id=" + id + ", name=" + name + "}";
    }
}
