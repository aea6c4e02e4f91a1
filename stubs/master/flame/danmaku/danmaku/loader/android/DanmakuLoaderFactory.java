/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    /** Bilibili XML danmaku, read by BiliDanmukuParser. */
    public static final String TAG_BILI = "bili";

    /** A loader for the given format tag, or null for a format this stand-in does not read. */
    public static ILoader create(String tag) {
        if (TAG_BILI.equalsIgnoreCase(tag)) {
            return new StreamLoader();
        }
        // The library also gives a loader for its acfun tag; here that tag gives null.
        return null;
    }

    private DanmakuLoaderFactory() {
    }

    /** Keeps the loaded stream as the data source; the parser reads it. */
    private static class StreamLoader implements ILoader {

        private IDataSource<InputStream> mDataSource;

        @Override
        public IDataSource<?> getDataSource() {
            return mDataSource;
        }

        @Override
        public void load(final InputStream in) throws IllegalDataException {
            if (in == null) {
                throw new IllegalDataException("no danmaku data");
            }
            mDataSource = new IDataSource<InputStream>() {

                @Override
                public InputStream data() {
                    return in;
                }

                @Override
                public void release() {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            };
        }
    }
}
