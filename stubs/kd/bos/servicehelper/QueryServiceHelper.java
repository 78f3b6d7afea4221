// Stand-in for the host platform's query service: it answers from rows held in memory.
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Queries of the platform's database.
 */
public class QueryServiceHelper {
    private static JSONObject rows = new JSONObject();

    /**
     * Holds the given rows in place of all held before.
     *
     * @param dataJson entity number to an array of rows, each row field name to value
     */
    public static void putRows(String dataJson) {
        rows = JSON.parseObject(dataJson);
    }

    /**
     * @return the selected fields of the entity's rows that pass every filter
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        JSONArray entityRows = rows.getJSONArray(entityName);
        if (entityRows == null) {
            return result;
        }
        for (JSONObject row : entityRows.toJavaList(JSONObject.class)) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                Map<String, Object> selected = new HashMap<>();
                for (String field : selectFields.split(",")) {
                    selected.put(field, row.get(field));
                }
                result.add(new DynamicObject(selected));
            }
        }
        return result;
    }
}
