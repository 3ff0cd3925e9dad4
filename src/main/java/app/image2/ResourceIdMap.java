/*
 * Builds a map from every public drawable field name in R.drawable to its resource id, using
 * reflection. The map is built once, when Holder is first used. The JVM runs class initialization
 * lazily and only once, so the costly scan is deferred and shared.
 */
package app.image2;

import com.fendeza.pro.R;
import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;
import app.util.Log2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceIdMap {

    public static class Holder {

        public static final ResourceIdMap INSTANCE = new ResourceIdMap();
    }

    public final Map<String, Integer> resourceIds;

    private ResourceIdMap() {
        this.resourceIds = new HashMap<>();
        TimerHandle timer = ErrorReporter.startTimer("resource_id_map_create");

        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields) {
            try {
                // The fields are static, so getInt takes a null receiver. A field that cannot be
                // read is logged with its name and type, and then skipped.
                resourceIds.put(field.getName(), field.getInt(null));
            } catch (Exception e) {
                Log2.error(
                        "Acme.ModelBinaryBridge",
                        "Error getting value for field "
                                + "\""
                                + field.getName()
                                + "\" with type: "
                                + field.getType());
            }
        }
        timer.report("Acme.ModelBinaryBridge", new String[]{"ResourceIdMap create"});
    }
}
