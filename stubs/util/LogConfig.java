// Stand-in for the ad SDK's debug-log switch (off unless set).
package util;

public class LogConfig {
    public static boolean enabled;
}
