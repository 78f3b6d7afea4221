// Stand-in for the host platform's class of the same name: answers the default text.
package kd.bos.dataentity.resource;

/**
 * Localized texts.
 */
public class ResManager {
    /**
     * @return the default text, formatted with the arguments when there are any
     */
    public static String loadKDString(String text, String resId, String system, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
