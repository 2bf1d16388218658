package jedi.cabbagesdk.module.util;

import garmevik.jedigames.platform.GarmeVikGetImeiUtil;

/**
 * The device ids, read as the platform reads them.
 */
public class CabbageGetImeiUtil extends GarmeVikGetImeiUtil {
}
