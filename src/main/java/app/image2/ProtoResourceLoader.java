/*
 * Parses a raw resource into a protobuf message of the prototype's type, using that prototype's
 * parser. Each parse is timed under "parse_proto", and the timer is marked with the message class
 * name.
 */
package app.image2;

import android.content.res.Resources;

import com.google.protobuf.MessageLite;
import com.fendeza.model.BarParserException;

import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;

import java.io.IOException;
import java.io.InputStream;

public class ProtoResourceLoader {

    public final Resources resources;

    public ProtoResourceLoader(Resources resources) {
        this.resources = resources;
    }

    public final <T extends MessageLite> T parseProtoResource(int resId, T prototype) {
        TimerHandle timer = ErrorReporter.startTimer("parse_proto");
        timer.mark("class", prototype.getClass().getSimpleName());

        InputStream stream = resources.openRawResource(resId);
        try {
            // The cast is unchecked and relies on the parser producing the prototype's type.
            // IOException is rethrown wrapped in BarParserException.
            return (T) prototype.getParserForType().parseFrom(stream);
        } catch (IOException exc) {
            throw new BarParserException(exc);
        } finally {
            // Runs on success and on failure: first the timer is reported, then the stream is
            // closed.
            timer.report("AndroidProtoResources", new String[]{prototype.getClass().getName() + " parsed"});
            try {
                stream.close();
            } catch (IOException e2) {
                // Ignore close exceptions
            }
        }
    }
}
