/*
 * Checks the reset-root plug-in against one fixed data set: each test loads DATA into the
 * in-memory query service, builds event variables with resetRoot and hands them to the plug-in
 * through handle, then asserts on the returned report. The expected details are the non-private
 * base data records created by the old root whose entity has a control strategy in an application
 * of the fatvs tree. records compares them, in order, as "entity number" strings. One test calls
 * BaseDataServiceHelper directly for the same records and their reason.
 */
package kd.fi.fatvs.orgchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.servicehelper.QueryServiceHelper;

class OrgRootChangeServicePluginTest {
    /** fatvs (1) has a child (2) and a grandchild (3); application 9 is outside the tree; the old root is 100. */
    private static final String DATA = """
            {
              "bos_devportal_bizapp": [
                {"id": "1", "number": "fatvs", "parentid": "0"},
                {"id": "2", "number": "fatvs_child", "parentid": "1"},
                {"id": "3", "number": "fatvs_grandchild", "parentid": "2"},
                {"id": "9", "number": "other", "parentid": "0"}
              ],
              "bd_bddefctrlstrtgy": [
                {"basedataid.number": "bd_customer", "appsystem.id": "1"},
                {"basedataid.number": "bd_customer", "appsystem.id": "2"},
                {"basedataid.number": "bd_supplier", "appsystem.id": "3"},
                {"basedataid.number": "bd_material", "appsystem.id": "9"}
              ],
              "bd_customer": [
                {"number": "CUS-1", "createorg": 100, "ctrlstrategy": "shared"},
                {"number": "CUS-2", "createorg": 100, "ctrlstrategy": "shared"},
                {"number": "CUS-3", "createorg": 100, "ctrlstrategy": "private"},
                {"number": "CUS-4", "createorg": 200, "ctrlstrategy": "shared"}
              ],
              "bd_supplier": [{"number": "SUP-1", "createorg": 100, "ctrlstrategy": "shared"}],
              "bd_material": [{"number": "MAT-1", "createorg": 100, "ctrlstrategy": "shared"}]
            }
            """;

    /**
     * Derived from DATA for old root 100: CUS-3 is private, CUS-4 was created by org 200, and
     * MAT-1's entity is ruled only by application 9, outside the tree, so three records stay;
     * bd_customer is ruled by applications 1 and 2, yet each of its records appears once.
     */
    private static final List<String> OLD_ROOT_RECORDS = List.of("bd_customer CUS-1", "bd_customer CUS-2", "bd_supplier SUP-1");

    @BeforeEach
    void putRows() {
        // putRows replaces the static rows, so each test starts from DATA whatever an earlier test
        // loaded.
        QueryServiceHelper.putRows(DATA);
    }

    @Test
    void resetRootEventIsAnsweredWithOneDetailPerOldRootSharedRecord() {
        OrgChangeCheckReport report = handle(resetRoot("""
                [{"viewid": "02", "oldrootid": 200, "newrootid": 300},
                 {"viewid": "15", "oldrootid": 100, "newrootid": 101},
                 {"viewid": "01", "oldrootid": 200, "newrootid": 300}]"""));

        // subscription_id 5, a number, and changerecordid "6", a string, both come back as Long
        // values.
        assertEquals(5L, report.getEventId());
        assertEquals(6L, report.getChangeRecordId());
        assertEquals("W", report.getCheckStatus());
        assertEquals("存在根组织维护的非私有基础资料", report.getCheckResult());
        // Views 02 and 01 carry old root 200, yet CUS-4, a shared record of org 200, is not
        // expected; only the view 15 entry's old root 100 shows in the details.
        assertEquals(OLD_ROOT_RECORDS, records(report.getDetails()));
    }

    @Test
    void changeRootOrgBdUpReportsEachRecordOnce() {
        List<OrgChangeCheckDetail> details = new BaseDataServiceHelper().changeRootOrgBdUp(100L, 101L);

        assertEquals(OLD_ROOT_RECORDS, records(details));
        assertEquals("根组织维护的非私有数据", details.get(0).getReason());
    }

    @Test
    void eventWithoutResetRootParametersGivesEventIdAlone() {
        // With no base_orgchange_resetroot key the report carries only the event id, here read
        // from the string "5".
        OrgChangeCheckReport report = handle("{\"subscription_id\": \"5\"}");

        assertEquals(5L, report.getEventId());
        assertNull(report.getChangeRecordId());
        assertNull(report.getCheckStatus());
    }

    @Test
    void emptySynViewsPasses() {
        OrgChangeCheckReport report = handle(resetRoot("[]"));

        assertEquals("P", report.getCheckStatus());
        assertEquals("通过", report.getCheckResult());
    }

    @Test
    void oldRootWithoutSharedRecordsPasses() {
        OrgChangeCheckReport report = handle(resetRoot("[{\"viewid\": \"01\", \"oldrootid\": 999, \"newrootid\": 101}]"));

        assertEquals("P", report.getCheckStatus());
        // Passing with nothing found leaves the details null rather than an empty list.
        assertNull(report.getDetails());
    }

    @Test
    void noRootViewLeavesStatusUnset() {
        // View 02 alone is not acted on: old root 100 has shared records, yet no status or result
        // is set.
        OrgChangeCheckReport report = handle(resetRoot("[{\"viewid\": \"02\", \"oldrootid\": 100, \"newrootid\": 101}]"));

        assertEquals(6L, report.getChangeRecordId());
        assertNull(report.getCheckStatus());
        assertNull(report.getCheckResult());
    }

    @Test
    void missingOldRootIdIsReportedAsWarning() {
        OrgChangeCheckReport report = handle(resetRoot("[{\"viewid\": \"01\", \"newrootid\": 101}]"));

        assertEquals("W", report.getCheckStatus());
        // The second argument prints the actual result when the prefix does not match.
        assertTrue(report.getCheckResult().startsWith("重置根组织升级过程中出现失败，失败原因："), report.getCheckResult());
    }

    private static String resetRoot(String synViews) {
        // Wraps the views in reset-root variables with event id 5 and change record id "6".
        return "{\"subscription_id\": 5, \"base_orgchange_resetroot\": {\"changerecordid\": \"6\", \"synviews\": " + synViews + "}}";
    }

    private static OrgChangeCheckReport handle(String variables) {
        AbstractOrgChangeEventServicePlugin plugin = new OrgRootChangeServicePlugin();
        return plugin.handleEvent(new KDBizEvent(variables));
    }

    /**
     * Needs non-null details; the list keeps the details' order.
     */
    private static List<String> records(List<OrgChangeCheckDetail> details) {
        return details.stream().map(d -> d.getEntity() + " " + d.getBdNumber()).collect(Collectors.toList());
    }
}
