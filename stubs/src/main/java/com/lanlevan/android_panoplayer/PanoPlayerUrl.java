// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer;

import com.lanlevan.android_panoplayer.data.ManagerData;
import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodePreview;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The player XML (DetuVr: settings, scenes/scene with preview, image, view, hotspots, backmp3),
 * given as text or as a URL, parsed into ManagerData on a worker thread.
 */
public class PanoPlayerUrl {

    private String xmlContent;
    private String xmlUrl;

    public interface PanoPlayerParserCallBack {
        void onSuccess(ManagerData data);

        void onFailure();
    }

    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
        this.xmlUrl = null;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
        this.xmlContent = null;
    }

    public void ParserManagerData(final PanoPlayerParserCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ManagerData data = null;
                try {
                    Document doc;
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    if (xmlContent != null) {
                        doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlContent)));
                    } else {
                        InputStream in = new URL(xmlUrl).openStream();
                        try {
                            doc = factory.newDocumentBuilder().parse(in);
                        } finally {
                            in.close();
                        }
                    }
                    data = parse(doc.getDocumentElement());
                } catch (Exception e) {
                    data = null;
                }
                if (data == null || data.scenes.panoramalist.isEmpty()) {
                    callBack.onFailure();
                } else {
                    callBack.onSuccess(data);
                }
            }
        }, "PanoPlayerUrl").start();
    }

    private static ManagerData parse(Element root) {
        ManagerData data = new ManagerData();
        Element settings = first(root, "settings");
        if (settings != null) {
            data.settings = new ManagerData.Settings();
            data.settings.panoinit = settings.getAttribute("init");
            data.settings.initmode = settings.getAttribute("initmode");
            data.settings.enablevr = "true".equals(settings.getAttribute("enablevr"));
            data.settings.title = settings.getAttribute("title");
        }
        Element music = first(root, "backmp3");
        if (music != null) {
            data.backmp3 = new BackMusic();
            data.backmp3.url = music.getAttribute("url");
            data.backmp3.volume = number(music.getAttribute("volume"), 1.0f);
            data.backmp3.isautoplay = "true".equals(music.getAttribute("isautoplay"));
        }
        NodeList scenes = root.getElementsByTagName("scene");
        for (int i = 0; i < scenes.getLength(); i++) {
            Element scene = (Element) scenes.item(i);
            PanoramaData pano = new PanoramaData();
            pano.name = scene.getAttribute("name");
            pano.title = scene.getAttribute("title");
            pano.thumbUrl = scene.getAttribute("thumburl");

            pano.preview = new PanoNodePreview();
            Element preview = first(scene, "preview");
            if (preview != null) {
                pano.preview.url = preview.getAttribute("url");
                pano.preview.type = preview.getAttribute("type");
            }

            pano.image = new PanoNodeImage();
            Element image = first(scene, "image");
            String url = image == null ? "" : image.getAttribute("url");
            pano.image.urls = url.isEmpty() ? new String[0] : new String[]{url};
            String type = image == null ? "" : image.getAttribute("type");
            pano.image.panoResourceType = "video".equals(type) ? PanoResourceType.VIDEO
                    : "obj3D".equals(type) ? PanoResourceType.OBJ3D : PanoResourceType.SPHERE;
            pano.image.panoDeviceId = PanoDeviceId.parse((int) number(image == null ? "" : image.getAttribute("device"), 0));
            pano.image.calibration = image == null ? "" : image.getAttribute("biaoding");

            pano.imageViewData = new PanoNodeView();
            Element view = first(scene, "view");
            if (view != null) {
                pano.imageViewData.viewMode = viewMode(view.getAttribute("viewmode"));
                pano.imageViewData.fov = number(view.getAttribute("fov"), pano.imageViewData.fov);
                pano.imageViewData.fovmin = number(view.getAttribute("fovmin"), pano.imageViewData.fovmin);
                pano.imageViewData.fovmax = number(view.getAttribute("fovmax"), pano.imageViewData.fovmax);
                pano.imageViewData.hlookat = number(view.getAttribute("hlookat"), 0);
                pano.imageViewData.vlookat = number(view.getAttribute("vlookat"), 0);
                pano.imageViewData.gyroEnable = "true".equals(view.getAttribute("gyroEnable").trim());
                pano.imageViewData.isptselect = "true".equals(view.getAttribute("isptselect").trim());
            }

            NodeList hots = scene.getElementsByTagName("hotspot");
            for (int j = 0; j < hots.getLength(); j++) {
                Element hot = (Element) hots.item(j);
                Hotspot hotspot = new Hotspot();
                hotspot.name = hot.getAttribute("name");
                hotspot.url = hot.getAttribute("url");
                hotspot.ath = number(hot.getAttribute("ath"), 0);
                hotspot.atv = number(hot.getAttribute("atv"), 0);
                pano.hotspots.add(hotspot);
            }
            data.scenes.panoramalist.add(pano);
        }
        return data;
    }

    private static PanoViewMode viewMode(String mode) {
        switch (mode.trim().toLowerCase()) {
            case "fisheye": return PanoViewMode.FISHEYE;
            case "vr": case "vr_horizontal": return PanoViewMode.VR_HORIZONTAL;
            case "vr_vertical": return PanoViewMode.VR_VERTICAL;
            case "littleplanet": return PanoViewMode.LITTLEPLANET;
            case "sphere": return PanoViewMode.SPHERE;
            case "original": return PanoViewMode.ORIGINAL;
            case "flat": return PanoViewMode.FLAT;
            case "space3d": return PanoViewMode.SPACE3D;
            default: return PanoViewMode.DEF;
        }
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static float number(String value, float def) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
