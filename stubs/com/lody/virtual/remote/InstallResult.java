// Stand-in for the virtual-space engine's install outcome.
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String packageName;
    public String error;
}
