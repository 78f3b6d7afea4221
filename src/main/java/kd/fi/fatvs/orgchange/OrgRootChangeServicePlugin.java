/*
 * Handles an org change event for a root reset and returns a check report built from the event's
 * JSON variables. It copies the subscription id and the change record id into the report. It takes
 * the old and new root ids from the first synchronized view whose viewid is "01" or "15", and asks
 * BaseDataServiceHelper for details of non-private base data created by the old root. No details
 * gives status "P" with the pass text. Any details give "W" with the details attached, and an
 * exception during the check gives "W" with the exception message. Missing variables or missing
 * operation params return the report before any status is set.
 */
package kd.fi.fatvs.orgchange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Objects;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.orm.util.CollectionUtils;

/**
 * 重新选组织新老组织根id
 * <p>
 * 变更根组织基础资料升级
 */
public class OrgRootChangeServicePlugin extends AbstractOrgChangeEventServicePlugin {
    private static final Log log = LogFactory.getLog(OrgRootChangeServicePlugin.class);

    @Override
    protected OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt) {
        return returnCheckReport(evt);
    }

    /**
     * 重置根组织升级过程。
     */
    public OrgChangeCheckReport returnCheckReport(KDBizEvent evt) {
        log.info("returnCheckReport start");
        OrgChangeCheckReport orgChangeCheckReport = new OrgChangeCheckReport();

        String variableStr = evt.getVariables();
        JSONObject variables = SerializationUtils.fromJsonString(variableStr, JSONObject.class);
        // A null parse result means there is nothing to read, so an empty report is returned.
        if (variables == null) {
            log.info("returnCheckReport end");
            return orgChangeCheckReport;
        }
        log.info("returnCheckReport variables = {}", variables.toJSONString());

        // The value is turned into text before parsing, so a JSON number 123 and a string "123"
        // both become 123L.
        Object subscriptionId = variables.get("subscription_id");
        if (Objects.nonNull(subscriptionId)) {
            orgChangeCheckReport.setEventId(Long.valueOf(subscriptionId.toString()));
        }

        JSONObject operationParams = variables.getJSONObject("base_orgchange_resetroot");
        if (operationParams == null) {
            log.info("returnCheckReport end");
            return orgChangeCheckReport;
        }
        // This is parsed outside the try below, so a missing or non-numeric value propagates out
        // of the method instead of becoming a "W" report.
        String changeRecordId = operationParams.getString("changerecordid");
        orgChangeCheckReport.setChangeRecordId(Long.valueOf(changeRecordId));

        JSONArray synViewArray = operationParams.getJSONArray("synviews");
        // A missing or empty synviews array counts as a pass, and no base data is queried.
        if (CollectionUtils.isEmpty(synViewArray)) {
            orgChangeCheckReport.setCheckStatus("P");
            orgChangeCheckReport.setCheckResult(
                    ResManager.loadKDString("通过", "OrgRootChangeServicePlugin_1",
                            "fi-fatvs-upgradeservice"));
        } else {
            // Exceptions from the lookup and the helper are caught here. The message is placed
            // into the %s of the localized failure text, and the status is set to "W".
            try {
                doReturnCheckReport(orgChangeCheckReport, synViewArray);
            } catch (Exception e) {
                log.error("重置根组织升级过程中出现失败。", e);
                String result = ResManager.loadKDString("重置根组织升级过程中出现失败，失败原因：%s",
                        "OrgRootChangeServicePlugin_2",
                        "fi-fatvs-upgradeservice", e.getMessage());
                orgChangeCheckReport.setCheckStatus("W");
                orgChangeCheckReport.setCheckResult(result);
            }
        }
        log.info("returnCheckReport end");
        return orgChangeCheckReport;
    }

    /**
     * 进行返回检查。
     */
    private void doReturnCheckReport(OrgChangeCheckReport orgChangeCheckReport, JSONArray synViewArray) {
        // Zero marks "not found". If no view matches, both ids stay 0 and the guard below returns.
        long oldRootId = 0L;
        long newRootId = 0L;
        for (int i = 0; i < synViewArray.size(); i++) {
            JSONObject jsonObject = synViewArray.getJSONObject(i);
            String viewId = jsonObject.getString("viewid");
            // The break means the first matching entry wins. For views ordered "15" then "01", the
            // ids come from the "15" entry.
            if ("01".equals(viewId) || "15".equals(viewId)) {
                oldRootId = jsonObject.getLong("oldrootid");
                newRootId = jsonObject.getLong("newrootid");
                break;
            }
        }
        // Returning here leaves status, result and details unset on the report. This happens even
        // when only newRootId is 0, although the helper queries by the old root only.
        if (oldRootId == 0L || newRootId == 0L) {
            return;
        }

        BaseDataServiceHelper baseDataServiceHelper = new BaseDataServiceHelper();
        List<OrgChangeCheckDetail> checkDetails = baseDataServiceHelper.changeRootOrgBdUp(oldRootId, newRootId);
        // An empty detail list means the old root created no non-private records in any checked
        // entity. That is reported the same way as the empty synviews case.
        if (CollectionUtils.isEmpty(checkDetails)) {
            orgChangeCheckReport.setCheckStatus("P");
            orgChangeCheckReport.setCheckResult(
                    ResManager.loadKDString("通过", "OrgRootChangeServicePlugin_1",
                            "fi-fatvs-upgradeservice"));
        } else {
            orgChangeCheckReport.setCheckStatus("W");
            orgChangeCheckReport.setCheckResult(
                    ResManager.loadKDString("存在根组织维护的非私有基础资料", "OrgRootChangeServicePlugin_3",
                            "fi-fatvs-upgradeservice"));
            // The details are attached only in this warning branch, so a passing report carries no
            // detail list.
            orgChangeCheckReport.setDetails(checkDetails);
        }
    }

}
