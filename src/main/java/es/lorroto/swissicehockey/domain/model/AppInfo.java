package es.lorroto.swissicehockey.domain.model;

/**
 * Whether the official app is installed on the device, and the value used to reach it.
 */
public class AppInfo {

    private boolean installed;
    private String packageName;

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
