// Stand-in for the host platform's class of the same name, handing on to slf4j.
package kd.bos.logging;

import org.slf4j.LoggerFactory;

/**
 * Gives each class its logger.
 */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(LoggerFactory.getLogger(type));
    }
}
