// Stand-in for the virtual-space engine's user record.
package com.lody.virtual.os;

public class VUserInfo {
    public int id;
    public String name;
    public int flags;

    public VUserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }
}
