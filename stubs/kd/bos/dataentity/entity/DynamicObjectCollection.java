// Stand-in for the host platform's class of the same name.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * A list of data rows.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
