// Stand-in for the host platform's class of the same name.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/**
 * A condition on one field: "=", "!=", or "in" with a collection of values.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * Tells whether a row passes, as a database would: a missing field passes no condition.
     */
    public boolean test(Map<String, Object> row) {
        Object field = row.get(property);
        if (field == null) {
            return false;
        }
        return switch (cp) {
            case "=" -> same(field, value);
            case "!=" -> !same(field, value);
            case "in" -> ((Collection<?>) value).stream().anyMatch(item -> same(field, item));
            default -> throw new IllegalArgumentException("unsupported compare: " + cp);
        };
    }

    /**
     * Numbers compare by value, whatever their type; anything else by its text.
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
