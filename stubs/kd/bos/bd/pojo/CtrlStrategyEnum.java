// Stand-in for the host platform's class of the same name.
package kd.bos.bd.pojo;

/**
 * Control strategies of base data, by their code in the ctrlstrategy field.
 */
public enum CtrlStrategyEnum {
    PRIVATE("private");

    private final String ctrlStrategy;

    CtrlStrategyEnum(String ctrlStrategy) {
        this.ctrlStrategy = ctrlStrategy;
    }

    public String getCtrlStrategy() {
        return ctrlStrategy;
    }
}
