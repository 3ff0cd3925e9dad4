/*
 * Reads text assets whose path is built from a locale folder string resource, an asset type and a
 * name. createAssetReader only builds the path. Its AssetReader opens the asset when get is called
 * and returns the text as a String. Read errors are reported and give an empty string.
 */
package app.image2;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fendeza.pro.R;

import app.bar.model.StringSource;
import app.telemetry.Provider;
import app.telemetry.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;

public class AssetStringReader implements StringSource {

    public final Resources resources;

    public AssetStringReader(Resources resources) {
        this.resources = resources;
    }

    public final AssetReader createAssetReader(String type, String name) {
        // If asset_locale resolves to "en", then createAssetReader("help", "faq.txt") reads
        // "en/help/faq.txt".
        String assetPath = resources.getString(R.string.asset_locale)
                + "/"
                + type;
        return new AssetReader(assetPath + "/" + name);
    }

    /**
     * This is an inner class, so every reader uses the outer instance's resources.
     */
    public class AssetReader implements Provider {

        public final String assetPath;

        public AssetReader(String assetPath) {
            this.assetPath = assetPath;
        }

        @Override
        public Object get() {
            InputStream is = null;
            String result = "";
            try {
                AssetManager assets = resources.getAssets();
                is = assets.open(assetPath, AssetManager.ACCESS_BUFFER);
                // The result holds only what one read call returns, at most 8192 bytes, decoded as
                // UTF-8.
                byte[] buf = new byte[8192];
                int bytesRead = is.read(buf);
                // An empty asset returns "". The finally block still closes the stream.
                if (bytesRead == -1) {
                    return result;
                } else {
                    result = new String(buf, 0, bytesRead, "UTF-8");
                }
            } catch (IOException e) {
                // The asset path is passed as the message, and the method then returns "".
                ErrorReporter.logException(e, "asset_error", assetPath);
            } finally {
                // Errors while closing are swallowed so they cannot replace the result.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e2) {
                    // ignore
                }
            }
            return result;
        }
    }
}
