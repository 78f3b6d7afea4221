// Stand-in for the host platform's class of the same name, handing on to fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * JSON serialization.
 */
public class SerializationUtils {
    /**
     * @return the object read from the JSON text, or null when the text is missing or unparsable
     */
    public static <T> T fromJsonString(String jsonString, Class<T> type) {
        try {
            return JSON.parseObject(jsonString, type);
        } catch (JSONException e) {
            return null;
        }
    }
}
