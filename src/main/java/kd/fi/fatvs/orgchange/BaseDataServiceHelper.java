/*
 * Lists, as check details, the non-private base data records that the old root organization
 * created, for every base data entity that the default control strategy table links to the "fatvs"
 * application or to any application nested under it. changeRootOrgBdUp first gathers the
 * application and its descendants through getAllApp and the recursive getChildApp. It then turns
 * those applications into distinct entity numbers through getAllDefCtrlEntity, and calls
 * doCheckDetails once per entity. Every call appends to one shared result list. newRootId is only
 * logged.
 */
package kd.fi.fatvs.orgchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bd.pojo.CtrlStrategyEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {
    private static final Log log = LogFactory.getLog(BaseDataServiceHelper.class);

    private static final String ENTITY_BIZAPP = "bos_devportal_bizapp";
    private static final String ENTITY_BDDEFCTRLSTRTGY = "bd_bddefctrlstrtgy";
    private static final String APP_FATVS = "fatvs";

    /**
     * 变更根组织基础资料升级
     *
     * @param oldRootId 升级前根组织id。
     * @param newRootId 升级后根组织id。
     * @return 旧根组织创建的非私有基础资料检查详情
     */
    public List<OrgChangeCheckDetail> changeRootOrgBdUp(long oldRootId, long newRootId) {
        log.info("changeRootOrgBdUp start：oldRootId = {}, newRootId = {}", oldRootId, newRootId);
        // A single list is passed to every doCheckDetails call, so details found for earlier
        // entities stay in it even if a later entity fails.
        List<OrgChangeCheckDetail> checkDetails = new ArrayList<>(16);

        // 1.获取应用下默认控制策略中的所有基础资料实体
        List<DynamicObject> allAppList = getAllApp(Collections.singletonList(APP_FATVS));
        List<String> allDefCtrlEntityList = getAllDefCtrlEntity(allAppList);

        // 2.循环处理基础资料
        for (String entityId : allDefCtrlEntityList) {
            // The try sits inside the loop, so an exception for one entity is logged and the
            // remaining entities are still checked. That entity simply contributes no details.
            try {
                doCheckDetails(oldRootId, entityId, checkDetails);
            } catch (Exception e) {
                log.error("changeRootOrgBdUp error：entityId =" + entityId, e);
            }
        }
        log.info("changeRootOrgBdUp end：oldRootId = {}, newRootId = {}", oldRootId, newRootId);
        return checkDetails;
    }

    /**
     * 检查详情。
     */
    private void doCheckDetails(long oldRootId, String entityId, List<OrgChangeCheckDetail> checkDetails) {
        String selectFields = "id,number,ctrlstrategy";
        // The record must have the old root as its creating organization and a control strategy
        // other than private. Both filters are passed together, so both must hold.
        QFilter orgFilter = new QFilter("createorg", "=", oldRootId);
        QFilter csFilter = new QFilter("ctrlstrategy", "!=", CtrlStrategyEnum.PRIVATE.getCtrlStrategy());
        DynamicObjectCollection dataDos = QueryServiceHelper.query(entityId, selectFields, new QFilter[]{orgFilter, csFilter});
        if (!CollectionUtils.isEmpty(dataDos)) {
            log.info("changeRootOrgBdUp ：entityId = {}, size = {}", entityId, dataDos.size());
            // Each matching record yields exactly one detail. Only its number is copied into the
            // detail, and every detail gets the same localized reason and solution text.
            for (DynamicObject dataDo : dataDos) {
                OrgChangeCheckDetail checkDetail = new OrgChangeCheckDetail();
                checkDetail.setEntity(entityId);
                checkDetail.setBdNumber(dataDo.getString("number"));
                checkDetail.setReason(
                        ResManager.loadKDString("根组织维护的非私有数据", "BaseDataServiceHelper_1",
                                "fi-fatvs-upgradeservice"));
                checkDetail.setSolution(
                        ResManager.loadKDString("当前为旧根组织创建的非私有数据，请根据实际业务判断是否需要转让。可通过手工【管理权转让】进行处理", "BaseDataServiceHelper_2",
                                "fi-fatvs-upgradeservice"));
                checkDetails.add(checkDetail);
            }
        } else {
            // An empty result is logged as size 0 and adds nothing to the list.
            log.info("changeRootOrgBdUp ：entityId = {}, size = {}", entityId, 0);
        }
    }

    /**
     * 获取所有业务应用（含子应用）。
     *
     * @param standardAppList 物理业务应用列表。
     * @return 业务应用列表
     */
    private List<DynamicObject> getAllApp(List<String> standardAppList) {
        // 1.查询物理业务应用及其所有子应用
        List<DynamicObject> allAppList = new ArrayList<>();
        QFilter numberFilter = new QFilter("number", "in", standardAppList);
        DynamicObject[] standardApps = BusinessDataServiceHelper.load(ENTITY_BIZAPP, "id,number,name",
                new QFilter[]{numberFilter});
        // A null or empty load leaves allAppList empty. getAllDefCtrlEntity then returns no
        // entities and changeRootOrgBdUp returns an empty list.
        if (standardApps != null && standardApps.length != 0) {
            for (DynamicObject standardApp : standardApps) {
                allAppList.add(standardApp);

                // The id is read as a string because getChildApp compares it against the child
                // applications' parentid.
                String standardAppid = standardApp.getString("id");
                String standardAppNumber = standardApp.getString("number");

                // A new list is made for each top-level application, so the logged child count
                // belongs to that application alone.
                List<DynamicObject> childAppList = new ArrayList<>();
                getChildApp(standardAppid, childAppList);

                // 2.合并所有数据包应用
                if (!CollectionUtils.isEmpty(childAppList)) {
                    allAppList.addAll(childAppList);
                }
                log.info("standardAppNumber = {}, childApp size = {}", standardAppNumber, childAppList.size());
            }
        }
        log.info("allApp size = {}", allAppList.size());
        return allAppList;
    }

    /**
     * 递归查询所有子数据包业务实体。
     *
     * @param standardAppid 父应用id
     */
    private void getChildApp(String standardAppid, List<DynamicObject> childAppList) {
        // 1.递归查询所有子数据包业务实体
        QFilter parentIdFilter = new QFilter("parentid", "=", standardAppid);
        // Children are loaded by parent id and walked depth first. Each child is added before its
        // own descendants: if A has children B and C, and B has child D, the list becomes B, D, C.
        DynamicObject[] childApps = BusinessDataServiceHelper.load(ENTITY_BIZAPP, "id,number,name", new QFilter[]{parentIdFilter});
        if (childApps == null || childApps.length == 0) {
            return;
        }
        for (DynamicObject extApp : childApps) {
            childAppList.add(extApp);
            String extAppid = extApp.getString("id");
            getChildApp(extAppid, childAppList);
        }
    }

    /**
     * 获取业务应用下默认控制策略中的所有基础资料实体。
     *
     * @param allAppList 业务应用列表。
     * @return 基础资料实体编码列表
     */
    private List<String> getAllDefCtrlEntity(List<DynamicObject> allAppList) {
        // 1.查询所有基础资料实体
        List<String> allDefCtrlEntityList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allAppList)) {
            // The application ids become the filter on appsystem.id, so only strategy rows that
            // belong to these applications are loaded. The cast means the id property must hold a
            // String.
            List<String> appIdList = allAppList.stream().map(p -> (String)p.get("id")).collect(Collectors.toList());

            QFilter entityFilter = new QFilter("appsystem.id", "in", appIdList);
            DynamicObject[] bdCtrlStrtgyDos = BusinessDataServiceHelper.load(ENTITY_BDDEFCTRLSTRTGY,
                    "basedataid.number,appsystem.id", new QFilter[]{entityFilter});
            if (bdCtrlStrtgyDos != null && bdCtrlStrtgyDos.length != 0) {
                for (DynamicObject bdCtrlStrtgyDo : bdCtrlStrtgyDos) {
                    // Entity numbers are kept in the order in which they first appear in the load
                    // result. That order is the order doCheckDetails visits them.
                    String entityId = bdCtrlStrtgyDo.getString("basedataid.number");
                    // An entity listed for several applications is checked once.
                    if (!allDefCtrlEntityList.contains(entityId)) {
                        allDefCtrlEntityList.add(entityId);
                    }
                }
            }
        }

        log.info("allDefCtrlEntity size = {}", allDefCtrlEntityList.size());
        return allDefCtrlEntityList;
    }

}
