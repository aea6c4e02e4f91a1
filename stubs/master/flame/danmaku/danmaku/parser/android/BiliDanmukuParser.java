/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.parser.android;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Reads Bilibili XML danmaku: each d element's p attribute is "time(s),type,textSize,color,...",
 * its text the danmaku text. Items of unknown types are skipped.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return result;
        }
        DanmakuFactory factory = mContext != null ? mContext.mDanmakuFactory : new DanmakuFactory();
        float density = mDisp != null ? mDisp.getDensity() : 1f;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse((InputStream) mDataSource.data());
            NodeList items = doc.getElementsByTagName("d");
            for (int i = 0; i < items.getLength(); i++) {
                Element d = (Element) items.item(i);
                String[] p = d.getAttribute("p").split(",");
                if (p.length < 4) {
                    continue;
                }
                BaseDanmaku item = factory.createDanmaku(Integer.parseInt(p[1].trim()), mContext);
                if (item == null) {
                    continue;
                }
                item.time = (long) (Float.parseFloat(p[0].trim()) * 1000);
                item.textSize = Float.parseFloat(p[2].trim()) * (density - 0.6f);
                item.textColor = (int) (Long.parseLong(p[3].trim()) | 0xFF000000L);
                // textShadowColor stays unset here; the library picks white or black against the
                // text color.
                item.text = d.getTextContent();
                result.addItem(item);
            }
        } catch (Exception e) {
            // Malformed data: the items read so far are kept.
            e.printStackTrace();
        }
        return result;
    }
}
