package jedi.cabbagesdk.module.conf;

public class CabbageConf {
    /**
     * CabbageLog prints only while this is true.
     */
    public static boolean showLog = false;
}
