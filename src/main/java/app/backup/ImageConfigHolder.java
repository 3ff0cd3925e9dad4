/*
 * Builds a BarParser.BarModel from the given Resources with a ModelBinaryBridge and an
 * AssetStringReader, and keeps it for later reads. updateResources and getConfig are synchronized
 * on the holder, so a getConfig call waits while a rebuild runs and then sees the new model.
 */
package app.backup;

import android.content.res.Resources;

import app.bar.model.BarParser;
import app.bar.model.ModelBinaryBridge;
import app.image2.AssetStringReader;
import app.image2.ProtoResourceLoader;

public class ImageConfigHolder {
    public BarParser.BarModel config;

    public ImageConfigHolder(Resources resources) {
        updateResources(resources);
    }

    public synchronized void updateResources(Resources resources) {
        AssetStringReader strings = new AssetStringReader(resources);
        ModelBinaryBridge bridge = new ModelBinaryBridge();
        this.config = BarParser.parse(new ProtoResourceLoader(resources), bridge, strings);
    }

    public synchronized BarParser.BarModel getConfig() {
        return this.config;
    }
}
