// Stand-in for the host platform's class of the same name.
package kd.bos.bec.model;

/**
 * An event of the event center, carrying its variables as JSON text.
 */
public class KDBizEvent {
    private final String variables;

    public KDBizEvent(String variables) {
        this.variables = variables;
    }

    public String getVariables() {
        return variables;
    }
}
