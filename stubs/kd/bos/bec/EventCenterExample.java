// Example that does the event center's part, which the host platform does in use: it puts the data
// rows in the stand-in, hands the reset-root event to the plug-in and prints the returned report.
package kd.bos.bec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fatvs.orgchange.OrgRootChangeServicePlugin;

/**
 * Runs the reset-root plug-in once and prints its report as JSON on standard output.
 */
public class EventCenterExample {
    /**
     * @param args the event-variables JSON file and the data JSON file; the samples in stubs/ by default
     */
    public static void main(String[] args) throws IOException {
        String eventFile = args.length > 0 ? args[0] : "stubs/sample-event.json";
        String dataFile = args.length > 1 ? args[1] : "stubs/sample-data.json";
        QueryServiceHelper.putRows(Files.readString(Path.of(dataFile)));
        AbstractOrgChangeEventServicePlugin plugin = new OrgRootChangeServicePlugin();
        Object report = plugin.handleEvent(new KDBizEvent(Files.readString(Path.of(eventFile))));
        System.out.println(JSON.toJSONString(report, SerializerFeature.PrettyFormat));
    }
}
