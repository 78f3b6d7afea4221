// Stand-in for the host platform's class of the same name.
package kd.bos.org.event;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

/**
 * Base of the plug-ins that the event center calls on an organization change.
 */
public abstract class AbstractOrgChangeEventServicePlugin {
    /**
     * The event center's entry.
     */
    public OrgChangeCheckReport handleEvent(KDBizEvent evt) {
        return handleEventAndReturnCheckReport(evt);
    }

    protected abstract OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt);
}
