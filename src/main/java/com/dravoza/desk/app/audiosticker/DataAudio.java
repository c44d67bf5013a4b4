/*
 * Holds one sound entry; name is the raw resource name used for lookup.
 */
package com.dravoza.desk.app.audiosticker;

public class DataAudio {
    public String name;
    public String path;
}
