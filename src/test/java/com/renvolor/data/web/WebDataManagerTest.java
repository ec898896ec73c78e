package com.renvolor.data.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvolor.data.ButtonNode;
import com.renvolor.data.Device;
import com.renvolor.data.PhotoMatchResult;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.retrofit.impl.CloudServiceImpl;
import com.renvolor.util.WeatherUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vendor.server.VendorServer;

/** The catalogue, photo and weather calls of the web layer against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebDataManagerTest {
    private final WebDataManager web = new WebDataManager();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void brandAndModelListsComeFromTheDataSet() {
        assertTrue(web.getAllBrandNamesByType("TV", "ZH").contains("suoni/Sony/索尼/SONY/1"));
        List<String> models = Arrays.asList("YK-60JB", "YK-8600J", "YK-6600H");
        assertEquals(models, web.getAllModelNamesByTypeAndBrand("TV", "SKYWORTH"));
        Map<String, String> query = new HashMap<String, String>();
        query.put("area", "CN");
        query.put("type", "TV");
        query.put("brand", "SKYWORTH");
        assertEquals(models, new CloudServiceImpl().getAllModelNamesByTypeAndBrand(new HashMap<String, String>(query)).blockingFirst());
        assertEquals(Arrays.asList("BGCTV"), web.getAllModelNamesByTypeAndBrand("CABLE", "110108"));
    }

    @Test
    public void remoteKeysTreeAndAcTags() {
        Device tv = web.getDevice("TV", "SKYWORTH", "YK-8600J");
        assertEquals(24, tv.getButtonCount());
        assertTrue(tv.getButtonCodings().startsWith("0E 0E 14,"));
        assertTrue(tv.getButtonPulses().startsWith("9000 4500 "));

        List<ButtonNode> tree = web.getDevicesTree("TV", "SKYWORTH");
        ButtonNode root = tree.get(tree.size() - 1);
        assertEquals("POWER", root.getName());
        assertEquals("0E 0E 0C", root.getCode());
        assertEquals(Arrays.asList(1001L), root.getLeft().getDeviceIds());
        assertEquals(Arrays.asList(1002L), root.getRight().getLeft().getDeviceIds());

        List<Device> acs = web.getDevices("AC", "GREE");
        assertEquals(2, acs.size());
        assertEquals("8001", acs.get(0).getRemoterId());
        assertTrue(acs.get(0).getAcTags().contains("1505:\"S\""));
    }

    @Test
    public void onlyAKnownPictureMatchesAndAStepTestSolvesTheOthers() throws Exception {
        File known = new File(VendorServer.DATA_DIR, "photos/skyworth_yk60jb.png");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "TV");
        params.put("brand", "SKYWORTH");
        params.put("boundarys", null);
        PhotoMatchResult matched = web.matchPhoto(known, null, params);
        assertEquals("matched", matched.getStatus());
        assertEquals("YK-60JB", matched.getDevice().getModel());

        File other = File.createTempFile("remote", ".png");
        FileOutputStream out = new FileOutputStream(other);
        out.write(Files.readAllBytes(known.toPath()), 0, 60);
        out.close();
        PhotoMatchResult failed = web.matchPhoto(other, null, params);
        assertEquals("failed", failed.getStatus());
        PhotoRequest request = new PhotoRequest("TV", "SKYWORTH", failed.getPicId(), -1L);
        assertEquals("waiting", web.checkPhotoRequest(request).getStatus());

        assertEquals("YK-8600J", web.getDeviceAttachPics("TV", "SKYWORTH", 1002L, failed.getPicId(), 0L).getModel());
        PhotoMatchResult solved = web.checkPhotoRequest(request);
        assertEquals("matched", solved.getStatus());
        assertEquals("YK-8600J", solved.getDevice().getModel());
    }

    @Test
    public void weatherOfTheArea() {
        assertEquals("OK", web.getWeather("110108", null));
        assertEquals("17", WeatherUtil.getTemperature());
        assertEquals("晴", WeatherUtil.getWeather());
        assertEquals("ERROR", web.getWeather("999999", null));
    }
}
